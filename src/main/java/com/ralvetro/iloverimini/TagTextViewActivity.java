package com.ralvetro.iloverimini;

/**
 * Index of the tags (event groups) with their count of events.
 */
public class TagTextViewActivity extends CitiesTextViewActivity {
	public TagTextViewActivity() {
		super("id_group", "group_name", "group_event", R.id.btn4);
	}
}
