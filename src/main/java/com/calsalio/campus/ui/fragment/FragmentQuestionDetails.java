/*
 * Runs a one-answer-per-question survey for a student: it loads the questions, shows them one at a
 * time in a list whose first row is the question text, records each chosen option and, once every
 * question has an answer, replaces itself with a result screen. Loading starts in initData, and
 * its reply sets mQuestionList and calls nextQuestion to show question 0. Each option tap appends
 * to both ansList and mOptionArray, which grow together and are trimmed together by
 * removeLastOption. mNumber is the shared cursor that nextQuestion, lastQuestion and the click
 * handler move and check.
 */
package com.calsalio.campus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.QuestionModel;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FragmentQuestionDetails extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    GuideBar guideBar;
    TextView question_count_tv;
    private RecyclerView mRecyclerView;
    private QuestionAdapter mQuestionAdapter;
    /**
     * Set only when the reply holds at least one question; stays null otherwise.
     */
    private List<QuestionModel> mQuestionList;
    private LinearLayout question_details_layout;
    /**
     * Option labels indexed by adapter position. Index 0 is blank because row 0 is the question
     * header, so option rows 1 to 9 get A to I.
     */
    private String[] xulie = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I",};
    /**
     * Holds one {"qid": optionId} object per answered question, in question order. It is created
     * lazily in addOption, and its size is compared with the question count to detect completion.
     */
    private JsonArray mOptionArray;
    /**
     * Index of the question on screen, or -1 for none. The first nextQuestion call turns -1 into
     * 0, and running past the last question resets it to -1.
     */
    private int mNumber = -1;
    private String mQuestionTitle;
    /**
     * Answer strings of the form "questionId-optionId;" in question order; jumpToNext joins them
     * into the payload for the result screen.
     */
    private List<String> ansList;
    private String manageInfoId;
    private String title;
    private String endTime;
    private String studentId;

    /**
     * The arguments are read back in initView under the same keys.
     */
    public static FragmentQuestionDetails newInstance(String manageInfoId, String endTime, String title) {
        Bundle b = new Bundle();
        FragmentQuestionDetails f = new FragmentQuestionDetails();
        b.putString("manageInfoId", manageInfoId);
        b.putString("endTime", endTime);
        b.putString("title", title);
        f.setArguments(b);
        return f;
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        ansList = new ArrayList<>();
        title = getArguments().getString("title");
        manageInfoId = getArguments().getString("manageInfoId");
        endTime = getArguments().getString("endTime");
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.question_details_lv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mQuestionAdapter = new QuestionAdapter(getActivity());
        mRecyclerView.setAdapter(mQuestionAdapter);
        question_count_tv = (TextView) rootView.findViewById(R.id.question_count_tv);
        guideBar = (GuideBar) rootView.findViewById(R.id.guideBar);
        question_details_layout = (LinearLayout) rootView.findViewById(R.id.question_details_layout);
    }

    @Override
    protected void initData() {
        getQuestionList(manageInfoId);
    }

    /**
     * Picks the current student from a JSON list stored in preferences, using the cached
     * "student_number" as the index (0 when absent), then asks the presenter for that student's
     * questions. If no stored list is found, nothing is requested. A failed request only shows its
     * message as a toast.
     */
    public void getQuestionList(String infoId) {
        String productCode = SharePreferenceUtils.getInstance().getStudentData();
        Gson gson = new Gson();
        List<Student> studentList = gson.fromJson(productCode, new TypeToken<List<Student>>() {
        }.getType());
        if (studentList != null) {
            Student student = studentList.get(CacheManager.getInstance().getCache().getAsObject("student_number") == null ? 0 : ((Integer) CacheManager.getInstance().getCache().getAsObject("student_number")));

            studentId = student.getStudentDataId() + "";
            presenter.getQuestionList(infoId, String.valueOf(student.getStudentDataId())).subscribe(new Action1<ApiResult<List<QuestionModel>>>() {
                @Override
                public void call(ApiResult<List<QuestionModel>> result) {
                    List<QuestionModel> data = result.getData();
                    // An empty reply leaves mQuestionList null and mNumber at -1, so nothing is
                    // shown.
                    if (data.size() > 0) {
                        mQuestionList = data;
                        nextQuestion();
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ToastUtils.show(getActivity(), throwable.getMessage());
                }
            });
        }
    }

    @Override
    protected void initListener() {

        question_details_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });


        // Row 0 is the question header and is ignored. A tap on an option row records the answer
        // for question mNumber and moves on.
        mQuestionAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<QuestionModel.QuestionsBean>() {
            @Override
            public void onItemClick(View itemView, QuestionModel.QuestionsBean item, int position) {
                //跳转到下一个
                if (position == 0) {
                    return;
                }

                // Ignores taps when no question is current, for example after nextQuestion has
                // reset mNumber to -1.
                if (mNumber < 0 || mNumber > (mQuestionList.size() - 1))
                    return;
                // When the answers already cover every question, the last one is dropped first, so
                // this tap replaces it instead of growing the lists past the question count.
                if (mOptionArray != null && mOptionArray.size() != 0 && mOptionArray.size() >= mQuestionList.size()) {
                    removeLastOption();
                }

                String optionId = item.getQuestionOptionId();
                // Both lists are appended in the same step so their entries stay aligned by
                // question.
                ansList.add(mQuestionList.get(mNumber).getQuestionId() + "-" + optionId + ";");
                addOption(optionId);
                // Example with 3 questions: taps on questions 0 and 1 bring the size to 1 and then
                // 2 and advance; the tap on question 2 brings it to 3 and opens the result screen.
                if (mOptionArray.size() == mQuestionList.size()) {
                    //跳转到结果页面
                    jumpToNext();
                } else {
                    nextQuestion();
                }
            }
        });
    }

    /**
     * Concatenates the answers in order (for example "11-4;12-7;") and pops two back-stack
     * entries. It then adds the result fragment with the survey id, student id, answers, a fixed
     * "0", end time and title.
     */
    private void jumpToNext() {
        System.out.println("------------------------->" + mOptionArray.toString());
        String optionObject = "";
        for (int i = 0; i < ansList.size(); i++) {
            optionObject += ansList.get(i);
        }

        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();

        FragmentManagerHelper.getInstance().addFragment(FragmentQuestionDetails.this,
                FragmentResult.newInstance(manageInfoId, studentId, optionObject, 0 + "", endTime, title), FragmentResult.class.getCanonicalName());
    }

    /**
     * Steps back one question and drops the answers from that point on; stepping back from
     * question 0 leaves the screen instead.
     */
    private void lastQuestion() {
        mNumber--;
        if (mNumber >= 0) {
            getCurrentQuestion();
            removeLastOption();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Removes the last answer from both lists, then keeps removing while mOptionArray holds more
     * entries than mNumber, so only answers for questions before the current one remain. Example:
     * with mNumber 2 and four entries, the list trims to three, then to two, and stops because 2
     * is not greater than 2.
     */
    private void removeLastOption() {
        if (ansList.size() > 0) {
            ansList.remove(ansList.size() - 1);
        }

        if (mOptionArray != null && mOptionArray.size() != 0) {
            mOptionArray.remove(mOptionArray.size() - 1);
            if (mOptionArray.size() > mNumber) {
                removeLastOption();
            }
        }
    }

    /**
     * Advances the cursor. Running past the last question resets it to -1 and leaves the display
     * unchanged.
     */
    private void nextQuestion() {
        mNumber++;
        if (mNumber > (mQuestionList.size() - 1)) {
            mNumber = -1;
            return;
        }
        getCurrentQuestion();
    }

    /**
     * Renders question mNumber. The counter reads "题数:" followed by position and total, so mNumber
     * 1 of five questions shows "题数:2/5". The adapter receives the options list with a header
     * placeholder at index 0.
     */
    private void getCurrentQuestion() {
        question_count_tv.setText("题数:" + (mNumber + 1) + "/" + mQuestionList.size());
        QuestionModel mQuestion = mQuestionList.get(mNumber);
        if (mQuestion == null)
            return;
        mQuestionTitle = mQuestion.getQuestionBody();
        List<QuestionModel.QuestionsBean> options = mQuestion.getOptions();
        if (options == null)
            return;
        // The placeholder is inserted into the model's own list. A question shown again therefore
        // already starts with an entry whose name and id are both null, and it gets no second
        // header.
        if (options.get(0).getQuestionOptionName() == null && options.get(0).getQuestionOptionId() == null) {
            mQuestionAdapter.setListAll(options);
        } else {
            options.add(0, new QuestionModel.QuestionsBean());
            mQuestionAdapter.setListAll(options);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_details;
    }

    @Override
    public void onShowWait(String msg) {

    }


    @Override
    public void onHideWait() {

    }

    /**
     * Uses the header layout for position 0 and the item layout for every other position, as
     * chosen by checkLayout.
     */
    private class QuestionAdapter extends HelperRecyclerViewAdapter<QuestionModel.QuestionsBean> {
        public QuestionAdapter(Context context) {
            super(context, R.layout.question_details_header, R.layout.question_details_item);
        }

        @Override
        public void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, QuestionModel.QuestionsBean item) {
            if (position == 0) {
                viewHolder.setText(R.id.question_details_header_title, mQuestionTitle);
            } else {
                // Position doubles as the label index into xulie, so the first option row shows A.
                viewHolder.setText(R.id.details_item_title, xulie[position]);
                viewHolder.setText(R.id.details_item_value, item.getQuestionOptionName());
            }
        }

        @Override
        public int checkLayout(QuestionModel.QuestionsBean item, int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Creates the array on first use and appends one object keyed "qid" that holds the option id.
     */
    private void addOption(String optionId) {
        if (mOptionArray == null)
            mOptionArray = new JsonArray();
        JsonObject mOptionObject = new JsonObject();
        mOptionObject.addProperty("qid", optionId);
        mOptionArray.add(mOptionObject);
        Logc.i("mOptionArray------>" + mOptionArray);
    }
}
