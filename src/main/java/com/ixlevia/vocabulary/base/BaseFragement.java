/*
 * Base fragment that inflates the subclass layout in onCreateView, runs the subclass view setup,
 * and returns the inflated view.
 */
package com.ixlevia.vocabulary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragement extends Fragment {

    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView is set before initViews so find works there. attachToRoot is false because
        // the fragment manager adds the view to container itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return contentView;
    }

    protected <T extends View> T find(int resId) {
        // Works only once onCreateView has set contentView; before that it is null and this
        // throws.
        return contentView.findViewById(resId);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
