package avalon.selfiecam.filters.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;

/**
 * Keeps the context and filter object passed in at construction for subclasses. Constructor
 * arguments are lost if the system recreates the fragment.
 */
@SuppressLint("NewApi")
public abstract class BaseFilterFragment extends Fragment {
    protected com.seu.magicfilter.a.e magicFilter;
    protected Context context;

    public BaseFilterFragment(Context context, com.seu.magicfilter.a.e magicFilter) {
        this.magicFilter = magicFilter;
        this.context = context;
    }

}
