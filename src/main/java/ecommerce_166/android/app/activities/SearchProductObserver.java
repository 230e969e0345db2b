/*
 * Handles the search response for SearchProductNewActivity, where each ConfigModel updates the
 * results and, for an empty query, also shows the empty-query results. Its disposable goes into
 * the activity's compositeDisposable. Unlike the config observer, every error logs a no_api_call
 * event with the keywords, with no check on earlier results.
 */
package ecommerce_166.android.app.activities;

import android.text.TextUtils;

import ecommerce_166.android.app.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;

class SearchProductObserver implements Observer<ConfigModel>
{
	final SearchProductNewActivity activity;
	final String query, keywords;

	SearchProductObserver(SearchProductNewActivity activity, String query, String keywords)
	{
		this.activity = activity;
		this.query = query;
		this.keywords = keywords;
	}

	@Override
	public void onSubscribe(Disposable d)
	{
		activity.compositeDisposable.add(d);
	}

	@Override
	public void onNext(ConfigModel config)
	{
		try
		{
			activity.updateSearchResults(config);
			// TextUtils.isEmpty treats null as empty, so a null query takes this branch as well.
			if (TextUtils.isEmpty(query))
			{
				activity.showEmptyQueryResults(config);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Throwable e)
	{
		try
		{
			JSONObject map = new JSONObject();
			map.put(activity.getString(R.string.keywords), keywords);
			map.put(activity.getString(R.string.status), "no_api_call");
			activity.logSearchEvent(map);
		}
		catch (Exception ee) {}
	}

	@Override
	public void onComplete() {}
}
