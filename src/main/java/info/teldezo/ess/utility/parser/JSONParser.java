package info.teldezo.ess.utility.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the web service's JSON answers: holds a current object and a current array, and gives
 * values of the current object. It never throws; a value that is missing or of another type
 * comes back as null, 0 or false, and a nested array or object as its JSON text.
 */
public class JSONParser {

	private JSONObject jsonObject = new JSONObject();
	private JSONArray jsonArray = new JSONArray();

	/**
	 * True for JSON object or array text holding something; false for null, blank, other text,
	 * "[]", "{}" and "null". The current object and array are left as they are.
	 */
	public boolean isValidData(String data) {
		try {
			Object value = new JSONTokener(data).nextValue();
			if (value instanceof JSONObject) return ((JSONObject) value).length() > 0;
			if (value instanceof JSONArray) return ((JSONArray) value).length() > 0;
		} catch (Exception e) {
			System.out.println("JSONParser -> isValidData: " + e.getMessage());
		}
		return false;
	}

	public void setJSONObject(String data) {
		try {
			jsonObject = new JSONObject(data);
		} catch (Exception e) {
			jsonObject = new JSONObject();
		}
	}

	public void setJSONArray(String data) {
		try {
			jsonArray = new JSONArray(data);
		} catch (Exception e) {
			jsonArray = new JSONArray();
		}
	}

	public void setJSONObjectFromJSONArrayPosition(int position) {
		JSONObject object = jsonArray.optJSONObject(position);
		jsonObject = (object != null) ? object : new JSONObject();
	}

	public int getArrayLength() {
		return jsonArray.length();
	}

	public String getStringValueFromJsonObj(String key) {
		Object value = jsonObject.opt(key);
		return (value == null || value == JSONObject.NULL) ? null : value.toString();
	}

	public int getIntValueFromJsonObj(String key) {
		return jsonObject.optInt(key);
	}

	public boolean getBooleanValueFromJsonObj(String key) {
		return jsonObject.optBoolean(key);
	}
}
