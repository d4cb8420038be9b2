/*
 * Base for fragments that show a paged list with a tip line that doubles as the load-more button.
 * A subclass supplies the tips, first page and loading, calls reset before a load and addItems
 * with each page received. addItems advances page and picks the tip; finishLoading ends a load
 * without adding items. Tapping the tip calls loadFollows(false) only while no load runs and page
 * is below pageCount.
 */
package com.bellatia.wish.ui.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.pnoslwish.R;

import java.util.List;

public abstract class BaseListFragment<T> extends Fragment
{
    protected Context context;
    /**
     * Pages received, counted from getInitialPage. pageCount and totalCount are never set in this
     * class, so pageCount stays 0 and the tip loads nothing until a subclass sets it.
     */
    protected int page;
    protected int totalCount;
    protected int pageCount;
    private ArrayAdapter<T> adapter;
    private TextView tip;
    private ProgressDialog loadingDialog;
    /**
     * Set by reset, cleared by finishLoading, which addItems also calls; the tip ignores taps
     * while it is set.
     */
    private boolean loading;

    protected abstract String getEmptyTip();

    protected abstract String getNoMoreDataTip();

    protected abstract int getInitialPage();

    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract void loadFollows(boolean needShowLoading);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        page = getInitialPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null content view falls back to list_fragment; whichever view is used needs R.id.tip
        // for the next lines and R.id.list for setAdapter.
        View view = createContentView(inflater);
        if(view == null)
        {
            view = inflater.inflate(R.layout.list_fragment, container, false);
        }
        tip = view.findViewById(R.id.tip);
        tip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!loading && page < pageCount)
                {
                    loadFollows(false);
                }
            }
        });
        return view;
    }

    /**
     * Uses getView, so it works only after onCreateView has returned; adapter starts null, so
     * addItems needs this called first.
     */
    protected void setAdapter(ArrayAdapter<T> adapter)
    {
        this.adapter = adapter;
        ((ListView) getView().findViewById(R.id.list)).setAdapter(adapter);
    }

    protected void reset()
    {
        loading = true;
        tip.setText("");
    }

    protected void addItems(List<T> items)
    {
        // page rises before the tip is chosen. With pageCount 2 from page 0, the first call makes
        // page 1, below 2, so the load-more tip shows; the second makes page 2, so the
        // no-more-data tip shows. An empty adapter gives the empty tip whatever page is.
        adapter.addAll(items);
        page++;
        finishLoading();
        if(adapter.isEmpty())
        {
            tip.setText(getEmptyTip());
        }
        else if(page < pageCount)
        {
            tip.setText(R.string.LOAD_MORE_TIP);
        }
        else
        {
            tip.setText(getNoMoreDataTip());
        }
    }

    protected void finishLoading()
    {
        loading = false;
    }

    protected void showMessage(String message, boolean success)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog()
    {
        // Only the latest dialog is kept for hideLoadingDialog, which does nothing before any is
        // shown.
        loadingDialog = ProgressDialog.show(context, null, null);
    }

    protected void hideLoadingDialog()
    {
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    protected void showNoNetwork()
    {
        tip.setText(R.string.NO_NETWORK_TIP);
    }

    protected void showLoadError()
    {
        tip.setText(R.string.LOAD_ERROR_TIP);
    }

    /**
     * Queues the runnable on the UI thread through the tip view, so onCreateView must have run.
     */
    protected void post(Runnable runnable)
    {
        tip.post(runnable);
    }

    protected boolean hasExtra(ExtraKey key)
    {
        return hasExtra(key.getKey());
    }

    protected boolean hasExtra(String key)
    {
        // Needs arguments set on the fragment, since getArguments is null otherwise.
        return getArguments().containsKey(key);
    }

    protected Object getExtra(ExtraKey key)
    {
        return getExtra(key.getKey());
    }

    protected Object getExtra(String key)
    {
        return getArguments().get(key);
    }
}
