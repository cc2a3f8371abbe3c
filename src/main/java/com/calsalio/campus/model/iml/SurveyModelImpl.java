/*
 * Runs a server-backed survey for one student. It checks whether a survey exists, at most once per
 * calendar day unless forced, and opens SurveyFragment when one does. It then loads the question
 * list, picks branching questions against the answers stored so far, and submits those answers.
 * All of this state lives on the getInstance object, so the calls must come in order:
 * getSurveyInfo, then init, then getNextQuestion together with saving answers, then
 * submitSurveyResult, because the later steps use the survey info and the question list without
 * null checks. The nested CallSurveyTime stores per-student request times in SharedPreferences.
 */
package com.calsalio.campus.model.iml;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.api.SurveyApiService;
import com.calsalio.campus.bean.SurveyAnswerItem;
import com.calsalio.campus.bean.SurveyInfo;
import com.calsalio.campus.bean.SurveyQuestion;
import com.calsalio.campus.ui.fragment.BaseFragment;
import com.calsalio.campus.ui.fragment.SurveyFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;

public class SurveyModelImpl {
    private static SurveyModelImpl ourInstance;
    /**
     * Set by getSurveyInfo before the daily check, so it changes even when no request is made;
     * init and submitSurveyResult send it.
     */
    private String mStudentDataId;
    /**
     * Overwritten on every survey-info response, including ones with a non-zero code, so it can
     * become null; init and submitSurveyResult call getSurveyId on it without a check.
     */
    private SurveyInfo mSurveyInfo;
    /**
     * 问卷列表，返回的数据不会全部展示，再根据存储的 SurveyAnswerItem 答题内容作分支判断选取问题
     */
    private List<SurveyQuestion>    mSurveyQuestionList;
    private SurveyApiService        apiService;
    /**
     * getSurveyQuestionList notifies this after each successful load; while it is null the list is
     * still stored, but no one is told.
     */
    private DataCallback            callback;
    private Gson                    gson;
    /**
     * Answers keyed by question id, so there is at most one answer per question; getNextQuestion
     * treats a present key as "answered".
     */
    private Map<Integer, SurveyAnswerItem> mAnswerItemMap;
    private static final String TAG = "SurveyModelImpl";

    /**
     * Lazily creates the shared instance, because values set by one call (student id, survey info,
     * answers) are only seen by later calls made through the same object.
     */
    public static SurveyModelImpl getInstance() {
        if (ourInstance == null) {
            synchronized (SurveyModelImpl.class) {
                if (ourInstance == null) {
                    ourInstance = new SurveyModelImpl();
                }
            }
        }
        return ourInstance;
    }

    public SurveyModelImpl() {
        gson = new Gson();
        // Each instance builds its own Retrofit service, tagged with this class's name through
        // OkHttpTag.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(SurveyApiService.class);
        mAnswerItemMap = new HashMap<>();
    }

    public interface DataCallback {
        void onGotQuestionList(List<SurveyQuestion> questionList);
        void onNoSurvey();
    }

    public void setDataCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始问卷调查
     */
    public void init() {
        // Earlier answers are dropped so a restarted survey begins again at the first reachable
        // question; getSurveyInfo must already have stored non-null survey info, or getSurveyId
        // throws NullPointerException.
        mAnswerItemMap.clear();
        getSurveyQuestionList(mStudentDataId, String.valueOf(mSurveyInfo.getSurveyId()));
    }

    /**
     * 检测有无问卷
     */
    private Observable<ApiResult<SurveyInfo>> _getSurveyInfo(String studentDataId) {
        String urlPath = "/v1/app/campus/questionManage/getSurveyData";
        // Sends studentDataId along with the request path, HTTPS, no signature, an access token
        // and a timestamp; every request in this class uses these same settings.
        return apiService.getSurveyInfo(urlPath, new HetParamsMerge()
                .setPath(urlPath)
                .add("studentDataId", studentDataId)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<SurveyInfo>>io_main());
    }

    /**
     * 检测有无问卷，有则弹出问卷调查
     *
     * @param fragment          由哪个 Fragment 调用
     * @param studentDataId     学员 id
     * @param isForce           是否强制弹出问卷调查
     */
    public void getSurveyInfo(@NotNull final BaseFragment fragment, @NotNull String studentDataId, boolean isForce) {
        this.mStudentDataId = studentDataId;
        // The fragment must be attached so that getActivity() is non-null; the application context
        // is passed so the CallSurveyTime singleton doesn't keep the activity.
        Context context = fragment.getActivity().getApplicationContext();
        // 非强制时，同一学员同一天只请求一次
        boolean checkSave = CallSurveyTime.getInstance(context).notCallSurveyToday(studentDataId);
        // Continues when forced or when this student has no request recorded today. For example,
        // with isForce false and a request made earlier today, checkSave is false and the method
        // returns before any network call.
        if (!isForce && !checkSave) {
            return;
        }
        // The time is saved before the request, so a failed or empty response still counts as
        // today's one request.
        CallSurveyTime.getInstance(context).saveCallSurveyTime(studentDataId, System.currentTimeMillis());
        _getSurveyInfo(studentDataId).subscribe(new Action1<ApiResult<SurveyInfo>>() {
            @Override
            public void call(ApiResult<SurveyInfo> result) {
                int code = result.getCode();
                mSurveyInfo = result.getData();
                // Only code 0 with data opens SurveyFragment; any other result shows nothing and
                // only leaves mSurveyInfo updated.
                if (code == 0 && mSurveyInfo != null) {
                    Log.i(TAG, "call: mSurveyInfo: " + mSurveyInfo.toString());
                    // 有调查问卷，弹出调查问卷
                    FragmentManagerHelper.getInstance().addFragment(
                            fragment,
                            SurveyFragment.class,
                            SurveyFragment.class.getCanonicalName());

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable message: " + throwable, throwable);
            }
        });
    }

    /**
     * 获取问卷问题列表
     */
    public void getSurveyQuestionList(String studentDataId, String surveyId) {
        _getSurveyQuestionList(studentDataId, surveyId).subscribe(new Action1<ApiResult<List<SurveyQuestion>>>() {
            @Override
            public void call(ApiResult<List<SurveyQuestion>> result) {
                mSurveyQuestionList = result.getData();
                // A response without data is treated as an empty question list.
                if (mSurveyQuestionList == null) {
                    mSurveyQuestionList = new ArrayList<>();
                }
                Log.i(TAG, "call: code: " + result.getCode() + ", questions: " + mSurveyQuestionList.size());
                // The list is kept even when no callback is set, so getSurveyQuestionList() can
                // read it later.
                if (callback != null) {
                    callback.onGotQuestionList(mSurveyQuestionList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
            }
        });
    }

    /**
     * Returns the request without subscribing; in this class, getSurveyQuestionList is what
     * subscribes to it and stores the result.
     */
    public Observable<ApiResult<List<SurveyQuestion>>> _getSurveyQuestionList(String studentDataId, String surveyId) {
        String urlPath = "/v1/app/campus/questionManage/getQuestionList";
        return apiService.getSurveyQuestionList(urlPath, new HetParamsMerge()
                .setPath(urlPath)
                .add("studentDataId", studentDataId)
                .add("surveyId", surveyId)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<SurveyQuestion>>>io_main());
    }

    public Observable<ApiResult<String>> _submitSurveyResult(String studentDataId, String surveyId, List<SurveyAnswerItem> answerItems) {
        String urlPath = "/v1/app/campus/questionManage/submitSurveyData";
        return apiService.submitSurveyResult(urlPath, new HetParamsMerge()
                .setPath(urlPath)
                .add("studentDataId", studentDataId)
                .add("surveyId", surveyId)
                .add("list", gson.toJson(answerItems))
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Null until a survey-info response arrives, and null again after one without data.
     */
    public SurveyInfo getSurveyInfo() {
        return mSurveyInfo;
    }

    /**
     * Null until the first question-list response; after that it is never null, because missing
     * data becomes an empty list.
     */
    public List<SurveyQuestion> getSurveyQuestionList() {
        return mSurveyQuestionList;
    }

    /**
     * 跟据已答的问题，判断，返回下一条问题
     */
    public SurveyQuestion getNextQuestion() {
        // Walks the list in server order and returns the first unanswered question that either has
        // no stored parent answer or matches it. Example: questions 11 (parent 0), 12 (parent 11,
        // parentSelectId 2), 13 (parent 11, parentSelectId 1) and 5 (parent 0); with 11 answered
        // "2" and 12 answered, 13 is skipped because 2 != 1, so 5 is returned. The list must
        // already be loaded.
        for (SurveyQuestion question : mSurveyQuestionList) {
            int questionId = question.getQuestionId();
            if (!mAnswerItemMap.containsKey(questionId)) {
                int parentId = question.getParentId();
                // When the parent has no stored answer, the question isn't held back and is
                // returned right away.
                if (mAnswerItemMap.containsKey(parentId)) {
                    // The parent's answer must hold one integer id; Integer.parseInt throws
                    // NumberFormatException for any other text, such as several ids.
                    int parentSelected = Integer.parseInt(mAnswerItemMap.get(parentId).getSelectIds());
                    if (question.getParentSelectId() == parentSelected) {
                        return question;
                    } else {
                        continue;
                    }
                } else {
                    return question;
                }
            }
        }
        // Null once every question has been answered or skipped by its branch.
        return null;
    }

    /**
     * 保存问卷答案
     */
    public void saveSurveyAnswerItem(SurveyAnswerItem answerItem) {
        // Saving again for the same question id replaces the earlier answer.
        mAnswerItemMap.put(answerItem.getQuestionId(), answerItem);
    }

    /**
     * 删除所问的问题
     */
    public void deleteSurveyAnswer(int questionId) {
        // The question becomes unanswered again, so getNextQuestion offers it again, and its child
        // questions no longer match against the removed choice.
        mAnswerItemMap.remove(questionId);
    }

    /**
     * 提交问卷
     */
    public void submitSurveyResult() {
        List<SurveyAnswerItem> answerItems = new ArrayList<>();
        // Answers are sent in HashMap iteration order, not in question order.
        answerItems.addAll(mAnswerItemMap.values());
        _submitSurveyResult(mStudentDataId, String.valueOf(mSurveyInfo.getSurveyId()), answerItems)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        Log.i(TAG, "call: 提交问卷结果 code: " + result.getCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                    }
                });
        // The map is cleared as soon as the request is set up, not when it succeeds, so a failed
        // submission keeps no answers for a retry.
        mAnswerItemMap.clear();
    }

    /**
     * 记录每个学员上次请求问卷调查的时间
     */
    public static class CallSurveyTime {
        private SharedPreferences mPreferences;
        private static CallSurveyTime mInstance;

        /**
         * The context from the first call is kept for the instance's whole life; contexts passed
         * on later calls are ignored.
         */
        public static CallSurveyTime getInstance(Context context) {
            if (mInstance == null) {
                synchronized (CallSurveyTime.class) {
                    if (mInstance == null) {
                        mInstance = new CallSurveyTime(context);
                    }
                }
            }
            return mInstance;
        }

        private CallSurveyTime(@NotNull Context context) {
            // A private preference file that maps each studentDataId to the millisecond time of
            // its last survey request.
            mPreferences = context.getSharedPreferences("call_survey_time", Context.MODE_PRIVATE);
        }

        boolean saveCallSurveyTime(String studentDataId, long time) {
            // commit() writes synchronously and returns whether the write succeeded; getSurveyInfo
            // ignores that result.
            return mPreferences.edit().putLong(studentDataId, time).commit();
        }

        public long getCallSurveyTime(String studentDataId) {
            // Returns 0 for a student with no record.
            return mPreferences.getLong(studentDataId, 0L);
        }

        public boolean removeCallSurveyTime(String studentDataId) {
            return mPreferences.edit().remove(studentDataId).commit();
        }

        /**
         * 检测当天是否还没有请求过问卷调查
         */
        public boolean notCallSurveyToday(String studentDataId) {
            // Compares the local calendar date of now with that of the saved time, using the
            // default time zone. Example: saved at 23:50 yesterday and now 00:10 gives different
            // days, so true; saved at 08:00 today gives false. A student with no record reads 0,
            // the epoch date, so the result is true.
            boolean notCallSurversToday = false;
            long lastCallSurveyTime = getCallSurveyTime(studentDataId);
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(lastCallSurveyTime);
            int savedYear = calendar.get(Calendar.YEAR);
            int savedMonth = calendar.get(Calendar.MONTH);
            int savedDay = calendar.get(Calendar.DAY_OF_MONTH);
            Log.i(TAG, "notCallSurveyToday: month: " + currentMonth + ", day: " + currentDay + ", lastMonth: " + savedMonth + ", lastDay: " + savedDay);
            // All three fields are compared, so the same day number in another month or year still
            // counts as a new day.
            if (currentYear != savedYear || currentMonth != savedMonth || currentDay != savedDay) {
                notCallSurversToday = true;
            }
            return notCallSurversToday;
        }
    }

    private static final String SURVEY_INFO = "{\n" +
            "\t\"code\": 0,\n" +
            "\t\"data\": {\n" +
            "\t\t\"surveyId\": 201,\n" +
            "\t\t\"surveyName\": \"用户行为标签的问卷\",\n" +
            "\t\t\"surveyPerson\": \"2\",\n" +
            "\t\t\"surveyDesc\": \"为了更好地给您推荐内容或服务，请填写以下行为标签问卷。\",\n" +
            "\t\t\"surveyCount\": 10,\n" +
            "\t\t\"surveyCondition\": 1,\n" +
            "\t\t\"surveyRepeat\": 2,\n" +
            "\t\t\"surveyEndTitle\": \"很好，我们对宝宝的情况比较了解了\",\n" +
            "\t\t\"surveyEndDesc\": \"我们将根据宝宝情况，提供与适合的健康内容，希望对您有帮助\",\n" +
            "\t\t\"surveyEndTips\": \"产品使用过程中，如有任何问题建议欢迎您与我们沟通交流。\",\n" +
            "\t\t\"createDate\": \"2018-08-17\",\n" +
            "\t\t\"updateDate\": \"2018-08-17\",\n" +
            "\t\t\"state\": 1\n" +
            "\t}\n" +
            "}";

    private static final String SURVEY_QUESTION_LIST = "{\n" +
            "\t\"code\": 0,\n" +
            "\t\"data\": [{\n" +
            "\t\t\t\"questionId\": 11,\n" +
            "\t\t\t\"parentId\": 0,\n" +
            "\t\t\t\"surveyId\": 256,\n" +
            "\t\t\t\"parentSelectId\": 0,\n" +
            "\t\t\t\"parentSelectName\": null,\n" +
            "\t\t\t\"questionBody\": \"孩子的性格怎么样？\",\n" +
            "\t\t\t\"questionType\": 1,\n" +
            "\t\t\t\"mustAnswer\": 1,\n" +
            "\t\t\t\"list\": [{\n" +
            "\t\t\t\t\"selectId\": 1,\n" +
            "\t\t\t\t\"selectName\": \"内向\",\n" +
            "\t\t\t\t\"questionId\": 11\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 2,\n" +
            "\t\t\t\t\"selectName\": \"外向\",\n" +
            "\t\t\t\t\"questionId\": 11\n" +
            "\t\t\t}]\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"questionId\": 12,\n" +
            "\t\t\t\"parentId\": 11,\n" +
            "\t\t\t\"surveyId\": 256,\n" +
            "\t\t\t\"parentSelectId\": 2,\n" +
            "\t\t\t\"parentSelectName\": \"外向\",\n" +
            "\t\t\t\"questionBody\": \"孩子外向有哪些表现？\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"mustAnswer\": 1,\n" +
            "\t\t\t\"list\": [{\n" +
            "\t\t\t\t\"selectId\": 6,\n" +
            "\t\t\t\t\"selectName\": \"外向热情\",\n" +
            "\t\t\t\t\"questionId\": 12\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 7,\n" +
            "\t\t\t\t\"selectName\": \"对事物关心\",\n" +
            "\t\t\t\t\"questionId\": 12\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 8,\n" +
            "\t\t\t\t\"selectName\": \"愿意表达观点\",\n" +
            "\t\t\t\t\"questionId\": 12\n" +
            "\t\t\t}]\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"questionId\": 13,\n" +
            "\t\t\t\"parentId\": 11,\n" +
            "\t\t\t\"surveyId\": 256,\n" +
            "\t\t\t\"parentSelectId\": 1,\n" +
            "\t\t\t\"parentSelectName\": \"内向\",\n" +
            "\t\t\t\"questionBody\": \"孩子内向有哪些表现？\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"mustAnswer\": 1,\n" +
            "\t\t\t\"list\": [{\n" +
            "\t\t\t\t\"selectId\": 9,\n" +
            "\t\t\t\t\"selectName\": \"内向腼腆\",\n" +
            "\t\t\t\t\"questionId\": 13\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 10,\n" +
            "\t\t\t\t\"selectName\": \"不爱说话\",\n" +
            "\t\t\t\t\"questionId\": 13\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 11,\n" +
            "\t\t\t\t\"selectName\": \"不表达情绪\",\n" +
            "\t\t\t\t\"questionId\": 13\n" +
            "\t\t\t}]\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"questionId\": 5,\n" +
            "\t\t\t\"parentId\": 0,\n" +
            "\t\t\t\"surveyId\": 256,\n" +
            "\t\t\t\"parentSelectId\": 0,\n" +
            "\t\t\t\"parentSelectName\": \"\",\n" +
            "\t\t\t\"questionBody\": \"出现过以下是习惯吗？\",\n" +
            "\t\t\t\"questionType\": 2,\n" +
            "\t\t\t\"mustAnswer\": 1,\n" +
            "\t\t\t\"list\": [{\n" +
            "\t\t\t\t\"selectId\": 1,\n" +
            "\t\t\t\t\"selectName\": \"性格不收敛\",\n" +
            "\t\t\t\t\"questionId\": 5\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 2,\n" +
            "\t\t\t\t\"selectName\": \"专注力不够\",\n" +
            "\t\t\t\t\"questionId\": 5\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 3,\n" +
            "\t\t\t\t\"selectName\": \"不按时吃饭\",\n" +
            "\t\t\t\t\"questionId\": 5\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 4,\n" +
            "\t\t\t\t\"selectName\": \"不爱喝水\",\n" +
            "\t\t\t\t\"questionId\": 5\n" +
            "\t\t\t}, {\n" +
            "\t\t\t\t\"selectId\": 5,\n" +
            "\t\t\t\t\"selectName\": \"不能控制情绪\",\n" +
            "\t\t\t\t\"questionId\": 5\n" +
            "\t\t\t}]\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"questionId\": 14,\n" +
            "\t\t\t\"parentId\": 0,\n" +
            "\t\t\t\"surveyId\": 256,\n" +
            "\t\t\t\"parentSelectId\": 0,\n" +
            "\t\t\t\"parentSelectName\": \"\",\n" +
            "\t\t\t\"questionBody\": \"宝宝夜间睡眠作息习惯怎样？\",\n" +
            "\t\t\t\"questionType\": 4,\n" +
            "\t\t\t\"mustAnswer\": 1,\n" +
            "\t\t\t\"list\": []\n" +
            "\t\t}\n" +
            "\t]\n" +
            "}";
}
