package com.velnoza.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.zyk.R;
import com.velnoza.zyk.widget.imageslider.SliderLayout;
import com.velnoza.zyk.wiget.MyGridview;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstFragment_
  extends FirstFragment
  implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this fragment's notifier is the current one, init_ registers the fragment with it;
        // the previous notifier is put back afterwards so other components are left unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so initArray has already run by the time the base
        // class's onCreate code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView has run there is no content view, so every lookup returns null
        // rather than searching an activity.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used when one is returned; the fragment_main layout is
        // inflated only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initArray();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This has to come after super.onViewCreated, so view fields are bound only once the
        // hierarchy exists; onViewChanged then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through this fragment's findViewById, so it searches contentView_. An
        // id missing from the layout leaves its field null.
        tsix = (((TextView) hasViews.findViewById(R.id.six_name)));
        mLayout4 = (((LinearLayout) hasViews.findViewById(R.id.four_lin)));
        ttwo_tiao = (((TextView) hasViews.findViewById(R.id.two_tiaozhuang)));
        tfive_tiao = (((TextView) hasViews.findViewById(R.id.five_tiaozhuang)));
        mLayout = (((SliderLayout) hasViews.findViewById(R.id.slider)));
        tfive_num = (((TextView) hasViews.findViewById(R.id.five_num)));
        mRefreshLayout = (((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe_container)));
        tsix_tiao = (((TextView) hasViews.findViewById(R.id.six_tiaozhuang)));
        mSGridview = (((MyGridview) hasViews.findViewById(R.id.seven_grid)));
        tthrid_num = (((TextView) hasViews.findViewById(R.id.thrid_num)));
        mLayout1 = (((LinearLayout) hasViews.findViewById(R.id.one_lin)));
        mTwoGridview = (((MyGridview) hasViews.findViewById(R.id.two_grid)));
        tfour_num = (((TextView) hasViews.findViewById(R.id.four_num)));
        tseven = (((TextView) hasViews.findViewById(R.id.seven_name)));
        mLayout5 = (((LinearLayout) hasViews.findViewById(R.id.five_lin)));
        tfour_tiao = (((TextView) hasViews.findViewById(R.id.four_tiaozhuang)));
        mProgressBar = (((ProgressBar) hasViews.findViewById(R.id.progressBar)));
        tOne_tiao = (((TextView) hasViews.findViewById(R.id.one_tiaozhuang)));
        tseven_tiao = (((TextView) hasViews.findViewById(R.id.seven_tiaozhuang)));
        tthrid_tiao = (((TextView) hasViews.findViewById(R.id.thrid_tiaozhuang)));
        ttwo = (((TextView) hasViews.findViewById(R.id.two_name)));
        mLayout7 = (((LinearLayout) hasViews.findViewById(R.id.seven_lin)));
        tOne_num = (((TextView) hasViews.findViewById(R.id.one_num)));
        mOGridview = (((MyGridview) hasViews.findViewById(R.id.one_grid)));
        tthrid = (((TextView) hasViews.findViewById(R.id.thrid_name)));
        tfive = (((TextView) hasViews.findViewById(R.id.five_name)));
        tseven_num = (((TextView) hasViews.findViewById(R.id.seven_num)));
        tfour = (((TextView) hasViews.findViewById(R.id.four_name)));
        mLayout3 = (((LinearLayout) hasViews.findViewById(R.id.thrid_lin)));
        mTGridview = (((MyGridview) hasViews.findViewById(R.id.thrid_grid)));
        mSixGridview = (((MyGridview) hasViews.findViewById(R.id.six_grid)));
        tOne = (((TextView) hasViews.findViewById(R.id.one_name)));
        mFourGridview = (((MyGridview) hasViews.findViewById(R.id.four_grid)));
        ttwo_num = (((TextView) hasViews.findViewById(R.id.two_num)));
        tsix_num = (((TextView) hasViews.findViewById(R.id.six_num)));
        mLayout2 = (((LinearLayout) hasViews.findViewById(R.id.two_lin)));
        mLayout6 = (((LinearLayout) hasViews.findViewById(R.id.six_lin)));
        mFGridview = (((MyGridview) hasViews.findViewById(R.id.five_grid)));
        // init runs only after every field above has been assigned, so it can use any of them.
        init();
    }

    @Override
    public void getResult(final String result) {
        // getResult is moved onto the main looper, so the superclass's handling always runs on the
        // UI thread, whichever thread made the call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FirstFragment_.super.getResult(result);
            }

        }
        );
    }

    @Override
    public void loadNewList(final String url) {
        // The superclass's loadNewList runs off the UI thread. The task has an empty id, no delay
        // and an empty serial key, so it is not queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FirstFragment_.super.loadNewList(url);
                } catch (Throwable e) {
                    // The failure is sent to the default uncaught-exception handler, since an
                    // exception thrown here would otherwise be lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, FirstFragment>
    {


        @Override
        public FirstFragment build() {
            // build always returns this generated subclass, so the injected behaviour above is
            // active, and the arguments collected by the builder are attached to it.
            FirstFragment_ fragment_ = new FirstFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
