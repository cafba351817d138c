package radios.diver.com.radios.Classes;

import java.util.ArrayList;

/**
 * A group of at most SIZE categories, as VALUES.GenerateSet splits a category list.
 */
public class CategorySet {

	private static final int SIZE = 4;
	private ArrayList<Category> categories = new ArrayList<>();

	/**
	 * Returns this set while it has room; once it is full, a new set that holds the category.
	 */
	public CategorySet Add(Category category) {
		if (categories.size() < SIZE) {
			categories.add(category);
			return this;
		}
		return new CategorySet().Add(category);
	}

	public int Count() {
		return categories.size();
	}
}
