package info.teldezo.ess.utility.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void readsTheServiceAnswersAndNeverThrows() {
        JSONParser p = new JSONParser();
        p.setJSONObject("{\"status\":true,\"message\":\"[{\\\"ID\\\":7,\\\"EmpCode\\\":\\\"1001\\\"},{\\\"ID\\\":8}]\",\"obj\":{\"a\":[1]}}");
        for (String bad : new String[]{null, "", "  ", "no json", "[]", "{}", "null"}) {
            assertFalse(bad, p.isValidData(bad));
        }
        assertTrue(p.isValidData("[{\"ID\":1}]"));
        // isValidData leaves the current object alone
        assertTrue(p.getBooleanValueFromJsonObj("status"));
        assertEquals("{\"a\":[1]}", p.getStringValueFromJsonObj("obj"));
        assertNull(p.getStringValueFromJsonObj("missing"));
        assertEquals(0, p.getIntValueFromJsonObj("missing"));
        assertFalse(p.getBooleanValueFromJsonObj("missing"));

        p.setJSONArray(p.getStringValueFromJsonObj("message"));
        p.setJSONObjectFromJSONArrayPosition(1);
        assertEquals(2, p.getArrayLength());
        assertEquals(8, p.getIntValueFromJsonObj("ID"));
        p.setJSONObjectFromJSONArrayPosition(0);
        assertEquals("1001", p.getStringValueFromJsonObj("EmpCode"));

        p.setJSONObject("<string>not json</string>");
        p.setJSONArray("not json");
        p.setJSONObjectFromJSONArrayPosition(0);
        assertEquals(0, p.getArrayLength());
        assertFalse(p.getBooleanValueFromJsonObj("status"));
    }
}
