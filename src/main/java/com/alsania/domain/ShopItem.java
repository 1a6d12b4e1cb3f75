/*
 * Describes a shop item read from a JSON string by parse, with equals and hashCode that compare
 * items by value. parse maps each JSON key to one field, falling back from money to spend for the
 * price. equals and hashCode cover the same twelve fields, so two items with equal data act as one
 * key in a HashMap or HashSet.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItem implements Serializable {

	private int money;
	private int category;
	private int subCategory;
	private String unit; // 单位
	private String name; // 物品名称
	private String image;
	private String description;
	private int valid;
	private int ownNum;
	private String recentNum;

	private String previewImage;
	private int adminPid;

	public static ShopItem parse(String jsonString) {
		ShopItem shopItem = null;
		if (jsonString != null) {
			// Created before the JSON is parsed, so a malformed string returns an item with
			// defaults; only a null string returns null.
			shopItem = new ShopItem();

			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				shopItem.setAdminPid(jsonObj.optInt("admin_pid"));
				shopItem.setName(jsonObj.optString("name"));
				shopItem.setImage(jsonObj.optString("image"));
				// Falls back to spend when money is absent or JSON null: {"spend":30} gives 30,
				// {"money":50,"spend":30} gives 50, and neither key gives 0.
				shopItem.setMoney(jsonObj.isNull("money") ? jsonObj.optInt("spend") : jsonObj.optInt("money"));
				shopItem.setDescription(jsonObj.optString("descr"));
				shopItem.setValid(jsonObj.optInt("valid"));
				shopItem.setUnit(jsonObj.optString("unit"));
				shopItem.setCategory(jsonObj.optInt("category"));
				shopItem.setSubCategory(jsonObj.optInt("sub_category"));
				shopItem.setOwnNum(jsonObj.optInt("own_num"));
				// optString gives an empty string for a missing key, so a parsed item holds "" in
				// its text fields where new ShopItem() holds null, and the two never compare
				// equal.
				shopItem.setRecentNum(jsonObj.optString("recent_num"));

				shopItem.setPreviewImage(jsonObj.optString("preview_image"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shopItem;
	}

	public int getAdminPid() {
		return adminPid;
	}

	public void setAdminPid(int adminPid) {
		this.adminPid = adminPid;
	}

	public String getName() {
		return name;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getMoney() {
		return money;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// getClass rather than instanceof, so a subclass instance never equals a plain ShopItem,
		// which keeps equals symmetric.
		if (getClass() != o.getClass()) {
			return false;
		}
		ShopItem other = (ShopItem) o;
		if (adminPid != other.adminPid) {
			return false;
		}
		if (category != other.category) {
			return false;
		}
		// Each String field goes through the same null-safe check: two nulls match, a null and a
		// non-null differ, otherwise String.equals decides.
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (image == null) {
			if (other.image != null) {
				return false;
			}
		} else if (!image.equals(other.image)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (ownNum != other.ownNum) {
			return false;
		}
		if (previewImage == null) {
			if (other.previewImage != null) {
				return false;
			}
		} else if (!previewImage.equals(other.previewImage)) {
			return false;
		}
		if (recentNum == null) {
			if (other.recentNum != null) {
				return false;
			}
		} else if (!recentNum.equals(other.recentNum)) {
			return false;
		}
		if (money != other.money) {
			return false;
		}
		if (subCategory != other.subCategory) {
			return false;
		}
		if (unit == null) {
			if (other.unit != null) {
				return false;
			}
		} else if (!unit.equals(other.unit)) {
			return false;
		}
		if (valid != other.valid) {
			return false;
		}
		// Reached only when all twelve fields match.
		return true;
	}

	public int getValid() {
		return valid;
	}

	public void setOwnNum(int ownNum) {
		this.ownNum = ownNum;
	}

	public void setRecentNum(String recentNum) {
		this.recentNum = recentNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}

	public int getCategory() {
		return category;
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields equals compares, so equal items always hash alike.
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running value by 31 and adds the next field, e.g. adminPid 5
		// gives 31*1+5 = 36; int overflow simply wraps.
		result = prime * result + adminPid;
		result = prime * result + category;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ownNum;
		result = prime * result + ((previewImage == null) ? 0 : previewImage.hashCode());
		result = prime * result + ((recentNum == null) ? 0 : recentNum.hashCode());
		result = prime * result + money;
		result = prime * result + subCategory;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		result = prime * result + valid;
		return result;
	}

	public int getOwnNum() {
		return ownNum;
	}

	public String getRecentNum() {
		return recentNum;
	}

	public String getPreviewImage() {
		return previewImage;
	}
}
