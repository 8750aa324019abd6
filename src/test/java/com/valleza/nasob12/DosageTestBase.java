package com.valleza.nasob12;

import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Model.GetDosageItemRecord;

import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** An account (Asha, member "1") with one more member, Binu (member "2"), and courses set up through the API. */
public abstract class DosageTestBase extends ServerTestBase {

    protected String token;

    @Before
    public void family() throws Exception {
        token = signIn("Asha", "asha@example.com");
        addMember(token, "Binu");
    }

    /**
     * Locale.US keeps month names and digits fixed whatever the device locale. For example,
     * day(-1, "yyyy-M-d") gives yesterday without zero padding.
     */
    protected static String day(int daysFromToday, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Binu's course of a type ("t": 8 doses 2 days apart, "m": 4 doses 7 days apart) from a day. */
    protected AddDosageRecordModel course(int daysFromToday, String type) throws Exception {
        // Every course belongs to Binu ("p_m_id" "2"), uses product "1" and has its first dose at
        // 9:00.
        return call(api.ADD_DOSAGE_RECORD_MODEL_CALL(token, json("product_type", "1", "patient_type", "m", "p_m_id", "2",
                "dosage_type", type, "dosage_date", day(daysFromToday, "yyyy-M-d"), "dosage_time", "9:00")));
    }

    /** A course's doses as the server now holds them ("last": Binu's latest). */
    protected List<GetDosageItemRecord> doses(Object courseId) throws Exception {
        // Takes Object so that both a numeric course id and "last" can be passed.
        return call(api.GET_DOSAGE_RECORD_CALL(token, json("patient_dosage_id", String.valueOf(courseId), "p_m_id", "2"))).getDosages();
    }
}
