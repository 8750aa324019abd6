/*
 * A ViewPager adapter showing one page per drawable resource id in the given array, each page
 * inflated from custome_pager. instantiateItem adds the page to the container and returns the page
 * view itself as its key. isViewFromObject matches that key by equality, and destroyItem removes
 * the same view.
 */
package com.valleza.nasob12.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valleza.nasob12.R;

public class SlidingImage_Adapter extends PagerAdapter {


    private Integer[] IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, Integer[] array) {
        this.context = context;
        this.IMAGES=array;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the array length; an empty array gives a pager with no pages.
        return IMAGES.length;
    }


    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.custome_pager, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);

        imageView.setImageResource(IMAGES[position]);
        // The page is inserted at child index 0 of the container, and the same view is returned as
        // the item key.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns no saved state, and restoreState ignores anything it is given, so pages are always
     * rebuilt from the array.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }



}
