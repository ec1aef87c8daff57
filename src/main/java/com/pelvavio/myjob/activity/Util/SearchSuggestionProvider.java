/*
 * Saves submitted search queries and serves them back as suggestions through the platform's
 * recent-suggestions provider, registered under AUTHORITY.
 */
package com.pelvavio.myjob.activity.Util;

import android.content.SearchRecentSuggestionsProvider;

/**保存搜索记录并提供搜索建议的内容提供者*/
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.pelvavio.myjob.activity.Util.SearchSuggestionProvider";
	/**
	 * Query mode stores only the query text, with no second description line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
