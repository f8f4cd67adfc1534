/*
 * Holds one award: its id, localized title and description, reward, and a progress value that is
 * compared against a threshold. getImage picks the achieved picture or a placeholder through
 * isAchieved. One constructor loads the achieved picture from assets by id, the other from a
 * drawable resource. Both load the shared placeholder on first use.
 */
package hp.grakk.yatzy.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Achievement {

	/**
	 * Shared by all instances and loaded only by the first constructor call that finds it null.
	 */
	static Bitmap unachievedImage = null;

	private String id;
	private String title;
	private String description;
	private Bitmap image;
	private int achievingValue = 1;
	private int reward;
	private int value = 0; // current value

	public Achievement(Context context, String id, int title, int description, int achievingValue, int reward, int value) throws IOException {
		this.id = id;
		// Concatenating with "" turns the resource text into a plain String.
		this.title = context.getText(title) + "";
		this.description = context.getText(description) + "";
		this.achievingValue = achievingValue;
		this.reward = reward;
		this.value = value;

		// For id "x" this opens "SLAwards.bundle/Award.x.achieved.png"; a missing asset throws
		// IOException out of the constructor.
		try (InputStream in = context.getAssets().open("SLAwards.bundle/Award." + id + ".achieved.png")) {
			this.image = ((BitmapDrawable) Drawable.createFromStream(in, null)).getBitmap();
		}

		if (unachievedImage == null) {
			loadUnachievedImage(context);
		}
	}

	public Achievement(Context context, String id, int achievedImage, int title, int description, int achievingValue, int reward, int value) throws IOException {
		this.id = id;
		this.title = context.getText(title) + "";
		this.description = context.getText(description) + "";
		this.achievingValue = achievingValue;
		this.reward = reward;
		this.value = value;

		this.image = ((BitmapDrawable) context.getResources().getDrawable(achievedImage)).getBitmap();

		if (unachievedImage == null) {
			loadUnachievedImage(context);
		}
	}

	private void loadUnachievedImage(Context context) throws IOException {
		try (InputStream in = context.getAssets().open("SLAwards.bundle/Award.award_1_win.unachieved.png")) {
			unachievedImage = ((BitmapDrawable) Drawable.createFromStream(in, null)).getBitmap();
		}
	}

	public Bitmap getImage() {
		if (isAchieved()) {
			return image;
		} else {
			return unachievedImage;
		}
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public CharSequence getTitle() {
		return title;
	}

	public CharSequence getDescription() {
		return description;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public boolean isAchieved() {
		// With achievingValue 3, value 2 gives false; after incrementValue it gives true.
		return value >= achievingValue;
	}

	public int getAchievingValue() {
		return achievingValue;
	}

	public void setAchievingValue(int achievingValue) {
		this.achievingValue = achievingValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * No upper bound, so value can pass achievingValue and the award stays achieved.
	 */
	public void incrementValue() {
		this.value++;
	}
}
