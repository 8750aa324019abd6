/*
 * Checks member creation and the family list against the test server. Filling the create form and
 * submitting must add the member on the server, show a toast and return home. In the family list,
 * the owner's row must open the owner's profile. Another member's row must open the member profile
 * in edit mode (Status "0"), carrying that member's details as string extras.
 */
package com.valleza.nasob12;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.valleza.nasob12.Activity.CreateProfileActivity;
import com.valleza.nasob12.Activity.FamilyMemberActivity1;
import com.valleza.nasob12.Activity.FamilyMemberProfileActivity;
import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.ProfileActivity;
import com.valleza.nasob12.Model.GetMemberItemModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MembersTest extends ServerTestBase {

    @Test
    public void createProfileAddsTheMemberAndReturnsHome() throws Exception {
        String token = signIn("Asha", "asha@example.com");
        // The form is filled field by field, with the male radio button chosen, before the single
        // submit click.
        final CreateProfileActivity create = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText("Binu");
        ((RadioButton) create.findViewById(R.id.rb_male)).setChecked(true);
        ((EditText) create.findViewById(R.id.edt_email)).setText("Binu@Example.com");
        ((EditText) create.findViewById(R.id.edt_age)).setText("12");
        ((EditText) create.findViewById(R.id.edt_city)).setText("Nashik");
        ((EditText) create.findViewById(R.id.edt_mobile)).setText("9876543211");
        create.findViewById(R.id.btn_submit).performClick();

        // Returning home happens after the server replies, so the test waits for the started
        // intent before checking the toast.
        await(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Member added successfully", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new member, since the owner is first.
        GetMemberItemModel added = call(api.GET_MEMBER_MODEL_CALL(token)).getData().get(1);
        assertEquals("Binu|binu@example.com|12|M|Nashik|9876543211", added.getName() + "|" + added.getEmail() + "|"
                + added.getAge() + "|" + added.getGender() + "|" + added.getCity() + "|" + added.getContactNo());
    }

    @Test
    public void familyMembersOpenTheOwnersProfileOrTheMemberInEditMode() throws Exception {
        String token = signIn("Asha", "asha@example.com");
        addMember(token, "Binu");
        FamilyMemberActivity1 members = Robolectric.buildActivity(FamilyMemberActivity1.class).setup().get();
        final RecyclerView list = members.findViewById(R.id.rv_member);
        await(() -> list.getAdapter() != null);
        // Two rows are expected: the owner plus the one added member.
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is the owner, who gets the owner profile screen instead of the member editor.
        row(list, 0).findViewById(R.id.ll_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
        row(list, 1).findViewById(R.id.ll_profile).performClick();
        assertReboundRowDropsOldPhoto(list, 1);
        Intent edit = shadowOf(members).getNextStartedActivity();
        assertEquals(FamilyMemberProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("0", edit.getStringExtra("Status"));
        // These values are the ones addMember gave Binu, passed through unchanged as string
        // extras.
        assertEquals("2|Binu|12|Pune|9876543211|binu@example.com|M", edit.getStringExtra("Id") + "|" + edit.getStringExtra("Name") + "|"
                + edit.getStringExtra("Age") + "|" + edit.getStringExtra("City") + "|" + edit.getStringExtra("Contact") + "|"
                + edit.getStringExtra("Email") + "|" + edit.getStringExtra("Gender"));
    }
}
