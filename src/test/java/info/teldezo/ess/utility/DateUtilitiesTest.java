package info.teldezo.ess.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class DateUtilitiesTest {

    @Test
    public void aDateThatDoesNotParseIsNoValidRangeAndNoCrash() {
        assertTrue(DateUtilities.isValidFromAndToDate("24/12/2026", "27/12/2026"));
        assertFalse(DateUtilities.isValidFromAndToDate("", "27/12/2026"));
        assertFalse(DateUtilities.isValidFromAndToDate("24/12/2026", "27-12-2026"));
        assertEquals(0, DateUtilities.dateDiffBettween2Date("24/12/2026", ""));
    }

    @Test
    public void dayDifferenceAcrossADaylightSavingChangeCountsWholeDays() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(3, DateUtilities.dateDiffBettween2Date("12/03/2027", "15/03/2027")); // clocks go forward on 14 March
            assertEquals(3, DateUtilities.dateDiffBettween2Date("06/11/2027", "09/11/2027")); // and back on 7 November
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
