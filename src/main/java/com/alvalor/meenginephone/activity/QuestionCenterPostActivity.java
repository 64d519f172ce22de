/*
 * A form for asking a question: three spinners and two text fields. The grade and term start at
 * the user's saved values. Submitting checks the text fields, sends the spinner positions as
 * one-based codes with the token through Api, and closes the screen once the server answers
 * successfully.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.StringFormatters;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 发布提问：年级、学科、学期、标题、内容，提交到 publish.question
 */
public class QuestionCenterPostActivity extends SherlockFragmentActivityBase {

	/**
	 * Array order fixes the subject codes sent to the server. The first entry is sent as 1 and the
	 * fifth as 5, so reordering or inserting entries changes the meaning of every later code.
	 */
	String[] subjectData = new String[] { "语文", "数学", "英语", "物理", "化学" };

	Spinner gradeSpinner, subjectSpinner, xqSpinner;
	EditText titleET, contentET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_center_post);
		getSupportActionBar().setTitle("我要提问");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		gradeSpinner = (Spinner) findViewById(R.id.question_post_grade);
		subjectSpinner = (Spinner) findViewById(R.id.question_post_subject);
		xqSpinner = (Spinner) findViewById(R.id.question_post_xq);
		titleET = (EditText) findViewById(R.id.question_post_title);
		contentET = (EditText) findViewById(R.id.question_post_content);
		gradeSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, StringFormatters.grades));
		subjectSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, subjectData));
		xqSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, StringFormatters.terms));
		// 默认为当前年级和学期
		gradeSpinner.setSelection(mainApp.getIntPreference("local.grade"));
		// Both saved values are used as zero-based positions in StringFormatters.grades and
		// StringFormatters.terms. An unset preference reads as 0 and selects the first entry.
		xqSpinner.setSelection(mainApp.getIntPreference("local.term"));

		Button submit = (Button) findViewById(R.id.question_post_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishQuestion();
			}
		});
	}

	/**
	 * 代码从1开始：下拉位置加一
	 */
	private void publishQuestion() {
		// Only title and content are validated. The spinners always hold a selection, so they need
		// no check.
		String title = titleET.getText().toString();
		String content = contentET.getText().toString();
		// Title is checked first, so when both fields are empty only the title message appears.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "问题标题未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "问题内容未填写", Toast.LENGTH_SHORT).show();
		} else {
			// Picking the third grade (position 2), the first subject (0) and the second term (1)
			// sends grade 3, subject 1 and term 2. The token is read at submit time and may be
			// null if none was saved.
			new Api(this, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Toast.makeText(QuestionCenterPostActivity.this, "提问成功",
							Toast.LENGTH_SHORT).show();
					// The screen closes only on success, and only onSuccess is overridden.
					// Otherwise the form stays open with its input so the user can resend.
					finish();
				}
			}).publishQuestion(mainApp.getToken(),
					gradeSpinner.getSelectedItemPosition() + 1,
					subjectSpinner.getSelectedItemPosition() + 1,
					xqSpinner.getSelectedItemPosition() + 1, title, content);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the form without sending anything.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
