/*
 * Holds the current flair option and the list of choices for a flair picker. parseFlairs reads a
 * JSON object with "current" and "choices", drops duplicate choices, and copies the current text
 * onto the matching choice. The picker then reads labels and the current index from the choices
 * array. That array stays null when the constructor gets a null list, and only getChoiceLabels
 * handles that case.
 */
package flair.model;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import app.common.AppLog;

import org.apache.commons.lang3.ObjectUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper wrapper class to hold flair choices and the currently selected one.
 *
 */
public final class FlairList {

	/**
	 * The current flair, if specified
	 */
	public FlairOption current;

	/**
	 * The choices
	 */
	public FlairOption[] choices;

	/**
	 * With a null list, choices stays null, so getChoice, getCurrentIndex and getChoiceCount would
	 * throw.
	 */
	public FlairList(FlairOption current, ArrayList<FlairOption> flairList) {
		this.current = current;

		if (flairList != null) {
			this.choices = new FlairOption[flairList.size()];
			flairList.toArray(choices);
		}
	}

	public FlairOption getChoice(int index) {
		return choices[index];
	}

	public CharSequence[] getChoiceLabels() {

		if (choices == null) {
			return null;
		}

		CharSequence[] choiceLabels = new CharSequence[choices.length];

		for (int i = 0; i < choices.length; i++) {
			// Example: cssClass "flair-red" with text "Mod" gives the label "[flair-red] Mod".
			choiceLabels[i] = "[" + choices[i].cssClass + "] " + choices[i].text;
		}

		return choiceLabels;
	}

	/**
	 * Gets the current selected index
	 */
	public int getCurrentIndex() {
		int currentIndex = -1;

		if (current != null) {
			AppLog.logInfo("Current: " + current.text);
			AppLog.logInfo("CSS: " + current.cssClass);
		}

		// Matching uses FlairOption.equals, which compares CSS classes while ignoring case. A null
		// current, or no match at all, leaves the index at -1.
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].equals(current)) {
				currentIndex = i;
				break;
			}
		}

		return currentIndex;
	}

	public int getChoiceCount() {
		return choices.length;
	}
	
	/**
	 * Only a null input returns null. A missing "current" or "choices" key throws a JSONException.
	 */
	public static FlairList parseFlairs(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}

		JSONObject flairCurrent = jsonObject.getJSONObject("current");
		// fromJson returns non-null for a non-null object, so the logging below cannot hit a null.
		FlairOption current = FlairOption.fromJson(flairCurrent);
		
		AppLog.logInfo("Current: " + current.cssClass);
		AppLog.logInfo("Text: " + current.text);
		
		JSONArray choices = jsonObject.getJSONArray("choices");
		
		ArrayList<FlairOption> flairList = new ArrayList<>();

		for (int i = 0; i < choices.length(); i++) {

			JSONObject choiceObject = choices.getJSONObject(i);
			FlairOption availableFlairOption = FlairOption.fromJson(choiceObject);
			
			// Two choices whose CSS classes differ only by case count as duplicates, and the first
			// one is kept. Because fromJson adds the "flair-" prefix, every choice with an empty
			// class becomes "flair-" and they all collapse into one.
			if (!flairList.contains(availableFlairOption)) {
				flairList.add(availableFlairOption);
			}
		}

		// Copy the current flair's text onto the matching choice.
		for (FlairOption flair : flairList) {
			if (ObjectUtils.equals(current, flair)) {
				// The matching choice takes the current text, so the picker shows the user's own
				// text for their present flair.
				flair.text = new String(current.text);
			}
		}

		AppLog.logInfo("Flairs parsed!");
		
		return new FlairList(current, flairList);
	}
	
	@Override
	public boolean equals(Object o) {

		if (o instanceof FlairList) {
			// ObjectUtils.equals is null-safe, so two null currents count as equal.
			boolean currentSame = ObjectUtils.equals(current, ((FlairList) o).current);

			boolean choicesSame = true;

			// Other's choices must have the same length as this array to compare equal.
			if (!ArrayUtils.isEmpty(choices)) {
				// getLength treats a null array as length 0. When this object's choices are null
				// or empty, the other object's choices are never checked.
				choicesSame = ArrayUtils.getLength(((FlairList) o).choices) == choices.length;
				for (int i = 0; choicesSame && i < choices.length; i++) {
					if (!choices[i].equals(((FlairList) o).choices[i])) {
						choicesSame = false;
					}
				}
			}

			return currentSame && choicesSame;
		}

		// For anything that is not a FlairList, this falls back to identity equality.
		return super.equals(o);
	}
}
