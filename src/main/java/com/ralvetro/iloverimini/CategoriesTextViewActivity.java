package com.ralvetro.iloverimini;

/**
 * Index of the categories with their count of events.
 */
public class CategoriesTextViewActivity extends CitiesTextViewActivity {
	public CategoriesTextViewActivity() {
		super("id_category", "category", "category_event", R.id.btn2);
	}
}
