/*
 * Search screen. Hot keywords fetched through DataProvider fill a grid. Four actions all go
 * through search, which opens SearchResultActivity with the trimmed keyword: tapping the title-bar
 * search text, pressing the keyboard's search action, or tapping a keyword cell. Fields are
 * assigned in initViewFromXML and initData before fillView and initListener use them, following
 * BaseActivity's call order.
 */
package com.belnonex.gameguider.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.gameguider.activity.base.BaseActivity;
import com.belnonex.gameguider.model.SearchKeyWord;
import com.belnonex.gameguider.provider.DataProvider;
import com.uc.jyzj.gonglue1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面：热门关键词和搜索框，搜索结果在SearchResultActivity中显示
 */
public class SearchActivity extends BaseActivity {

	private ImageView backImageView;
	private EditText searchEditText;
	private TextView searchTextView;
	private GridView keywordGridView;
	/**
	 * The ArrayAdapter is built on this exact list object, so the list is cleared and refilled in
	 * place and never replaced; replacing it would leave the grid showing the old list.
	 */
	private List<String> keywords = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private DataProvider provider;

	@Override
	public void initViewFromXML() {
		setContent(R.layout.activity_search);
		setTitelBar(R.layout.titlebar_search);
		setFrontStatuColor(R.color.primary_color);
		backImageView = (ImageView) findViewById(R.id.image_back);
		searchEditText = (EditText) findViewById(R.id.edit_titlebar_search);
		searchTextView = (TextView) findViewById(R.id.text_titlebar_search);
		keywordGridView = (GridView) findViewById(R.id.grid_act_search_keyword);
	}

	@Override
	public void initData() {
		// The provider reports back to this activity, and results arrive in handleActionSuccess
		// keyed by action name.
		provider = new DataProvider(this, this);
		adapter = new ArrayAdapter<String>(this, R.layout.cell_search_keyword, keywords);
	}

	@Override
	public void fillView() {
		keywordGridView.setAdapter(adapter);
		// The request is asynchronous; the grid stays empty until the "getHotSearchKey" success
		// arrives.
		provider.getHotSearchKey();
	}

	@Override
	public void initListener() {
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchEditText.getText().toString());
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other editor action returns false so the system's default handling still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v.getText().toString());
					return true;
				}
				return false;
			}
		});
		keywordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(keywords.get(position));
			}
		});
	}

	/**
	 * 关键词为空时提示，否则打开搜索结果
	 */
	private void search(String keyword) {
		// Whitespace-only input only shows the toast; for example "  " trims to "" and stops here,
		// while " abc " opens results for "abc".
		if (keyword.trim().equals("")) {
			Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("keyword", keyword.trim());
		startActivity(intent);
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		// Other action names are ignored, and a null result keeps the keywords already shown.
		if (actionName.equals("getHotSearchKey") && object != null) {
			keywords.clear();
			// Unchecked cast: the result for this action is taken as a list of SearchKeyWord, and
			// only each keyword string is kept.
			for (SearchKeyWord keyWord : (List<SearchKeyWord>) object) {
				keywords.add(keyWord.getKeyword());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
