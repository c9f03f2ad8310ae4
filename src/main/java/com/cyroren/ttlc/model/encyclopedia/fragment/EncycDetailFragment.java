/*
 * Takes the Encyclopedia from the hosting activity's "encyclopedia" extra, shows its title in a
 * text view and loads its content into a web view as HTML; requestData stays empty because
 * everything comes with the intent.
 */
package com.cyroren.ttlc.model.encyclopedia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyroren.ttlc.R;
import com.cyroren.ttlc.model.encyclopedia.bean.Encyclopedia;
import com.cyroren.ttlc.util.Constant;
import com.cyroren.ttlc.util.fragment.CommonFragment;

/**
 * An encyclopedia entry: its title and its content, both from the entry the intent carries.
 */
public class EncycDetailFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_encycdetail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.encyc_detail_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		// Callers have to supply the extra, because the next lines read its title and content
		// without a null check; the null base URL with text/html and utf-8 renders mContent as a
		// page that has no origin.
		Encyclopedia data = (Encyclopedia) getActivity().getIntent().getSerializableExtra("encyclopedia");
		((TextView) view.findViewById(R.id.encyc_web_text)).setText(data.getmTitle());
		((WebView) view.findViewById(R.id.encyc_web)).loadDataWithBaseURL(null, data.getmContent(), "text/html", "utf-8", null);
	}

	@Override
	public void requestData() {
		// the entry comes with the intent: nothing to load
	}
}
