package com.valleza.nasob12.utils;

import java.util.Date;

public class Utility {

    /**
     * How long ago the date was, in whole minutes, hours or days: "0 minutes ago" from the date's
     * own minute up to the next one. A date still ahead gives "in N minutes".
     */
    public static String getDateDifference(Date date) {
        // A null date throws NullPointerException here.
        long difference = new Date().getTime() - date.getTime();
        if (difference < 0) {
            // Rounded up: 30 seconds ahead gives "in 1 minutes", exactly 60 seconds ahead also
            // gives 1, and 60.001 seconds gives 2.
            return "in " + ((-difference + 59999) / 60000) + " minutes";
        }
        // Truncated: 119 seconds ago gives "1 minutes ago".
        long minutes = difference / 60000;
        if (minutes < 60) {
            return minutes + " minutes ago";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + " hours ago";
        }
        return (hours / 24) + " days ago";
    }
}
