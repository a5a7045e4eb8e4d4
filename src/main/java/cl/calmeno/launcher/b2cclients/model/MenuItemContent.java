package cl.calmeno.launcher.b2cclients.model;

/**
 * One row of a menu list: a description, an optional icon (0 = none) and an optional
 * sub-description (null = none).
 */
public class MenuItemContent {

	private String description;
	private int iconResId;
	private String subDescription;

	public MenuItemContent(String description, int iconResId, String subDescription) {
		this.description = description;
		this.iconResId = iconResId;
		this.subDescription = subDescription;
	}

	public String getDescription() {
		return description;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getSubDescription() {
		return subDescription;
	}
}
