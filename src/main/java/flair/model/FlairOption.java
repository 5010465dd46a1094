package flair.model;

import app.common.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single flair option parsed from a flair JSON object.
 */
public class FlairOption {
	
	/**
	 * The flair_css_class, always prefixed with "flair-"
	 */
	public String cssClass;
	
	/**
	 * The flair_template_id
	 */
	public String templateId;
	
	/**
	 * The flair_text
	 */
	public String text;
	
	/**
	 * The flair_position
	 */
	public String position;
	
	/**
	 * Stores the values as given; only fromJson adds the "flair-" prefix.
	 */
	public FlairOption(String flairCssClass, String flairTemplateId, String flairText, String flairPosition) {
		this.cssClass = flairCssClass;
		this.templateId = flairTemplateId;
		this.text = flairText;
		this.position = flairPosition;
	}

	/**
	 * Generates new flair option from json object
	 * @throws JSONException
	 */
	public static FlairOption fromJson(JSONObject objectJson) throws JSONException {

		if (objectJson == null) {
			return null;
		}

		// A missing key yields an empty string, so cssClass becomes "flair-" and never stays null
		// when parsed here.
		String flairCssClass = objectJson.optString("flair_css_class");
		
		// Check if the css class has the "flair-" in the beginning, add it if not.
		if (!flairCssClass.startsWith("flair-")) {
			flairCssClass = "flair-" + flairCssClass;
		}
		
		String flairTemplateId = objectJson.optString("flair_template_id");
		String flairText = objectJson.optString("flair_text");
		String flairPosition = objectJson.optString("flair_position");
		
		return new FlairOption(flairCssClass, flairTemplateId, flairText, flairPosition);
	}

	/**
	 * hashCode is not overridden alongside this equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FlairOption) {
			
			if (cssClass == null) {
				return false;
			}

			FlairOption flair = (FlairOption) o;

			if (flair.cssClass == null) {
				return false;
			}
			
			// Two options match on css class alone, ignoring case; template id, text and position
			// are not compared.
			if (cssClass.equalsIgnoreCase(flair.cssClass)) {
				return true;
			}
		}

		// Falls back to identity, so two options with null css classes match only if they are the
		// same object.
		return super.equals(o);
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		// Class and text are joined with no separator, e.g. "flair-red" and "Mod" give
		// "flair-redMod".
		if (!StringUtils2.isEmptyText(cssClass)) {
			stringBuilder.append(cssClass);
		}

		if (!StringUtils2.isEmptyText(text)) {
			stringBuilder.append(text);
		}
		
		return stringBuilder.toString();
	}
}
