/*
 * Receives a ConfigModel from an RxJava stream for SearchProductNewActivity. It shows search
 * results when object4 is set, and otherwise hides the results layout, title and list. Its
 * disposable joins the activity's compositeDisposable so the activity can cancel the subscription.
 * On error it logs a no_api_call search event with the keywords, but only when the array given at
 * construction is empty.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;

	class SearchConfigObserver implements Observer<ConfigModel>
{
	final SearchProductNewActivity activity;
	final JSONArray array;
	final String keywords;

	SearchConfigObserver(SearchProductNewActivity activity, JSONArray array, String keywords)
	{
		this.activity = activity;
		this.array = array;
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
			if (config.object4 != null)
			{
				activity.showSearchResults(config);
			}
			else
			{
				activity.searchResultsLayout.setVisibility(View.GONE);
				activity.searchResultsTitle.setVisibility(View.GONE);
				activity.searchResultsList.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			// Any exception while showing results hides just the outer layout, leaving the title
			// and list visibility as they were.
			activity.searchResultsLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onError(Throwable e)
	{
		try
		{
			if(array.length()==0)
			{
				JSONObject map = new JSONObject();
				map.put(activity.getString(R.string.keywords),keywords);
				map.put(activity.getString(R.string.status),"no_api_call");
				activity.logSearchEvent(map);
			}
		}
		catch (Exception ee) {}
	}

	@Override
	public void onComplete() {}
}
