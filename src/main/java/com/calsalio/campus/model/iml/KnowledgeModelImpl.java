/*
 * Loads and pages knowledge content for the campus screens through a Retrofit service that returns
 * RxJava Observables. It fetches a category list, a banner list, a filtered content list and a
 * collection list. It also sends a per-item request that can remove an item from the list, and a
 * banner counter whose result is ignored. Each public method builds a parameter map with
 * HetParamsMerge, calls the matching KnowledgeApiService method and composes RxSchedulers.io_main.
 * Its subscriber then updates the shared lists and reports through DataCallback. The content and
 * collection loaders share mKnowledgeLists and mPager, so a first-page load must come before its
 * load-more call, and loading one kind replaces the other's entries and paging state.
 */
package com.calsalio.campus.model.iml;

import android.util.Log;

import com.google.gson.Gson;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.CacheManager;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.api.KnowledgeApiService;
import com.calsalio.campus.bean.BaseListData;
import com.calsalio.campus.bean.FindBannerBean;
import com.calsalio.campus.bean.KnowledgeCategory;
import com.calsalio.campus.bean.KnowledgeList;
import com.calsalio.campus.bean.Pager;
import com.calsalio.campus.bean.Student;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class KnowledgeModelImpl {
    public static final String TAG = KnowledgeModelImpl.class.getSimpleName();
    /**
     * Page size for collection requests; content-list requests pass a fixed 10 rows instead.
     */
    private static final int DEFAULT_PAGE_ROWS = 20;

    private KnowledgeApiService mKnowledgeApiService;
    /**
     * Filled only by getKnowledgeCategory and handed out by reference through getCategoryList, so
     * holders of the list see later refreshes in place.
     */
    private List<KnowledgeCategory> mCategoryList;
    /**
     * Shared by the content list and the collection list; the indices reported through
     * onKnowledgeListUpdate and onDeleteKnowledgeItem, and the position given to
     * deleteKnowledgeItem, all refer to this list.
     */
    private List<KnowledgeList> mKnowledgeLists;
    /**
     * Category sent with content requests; 0 means no filter, because _getKnowledgeList adds
     * categoryId only when it is greater than 0.
     */
    private int mCurCategoryId = 0;
    /**
     * Together with perfect and condition below, holds the filters of the last getKnowledgeList
     * call, so getMoreKnowledgeList fetches later pages with the same filters.
     */
    private String studentDataId = "";
    private String perfect = "2";   //默认是全部
    private String condition = "";  //默认查询所有

    private int mCurPageIndex = 1;
    private int mCurPageRows = DEFAULT_PAGE_ROWS;
    /**
     * Paging state from the latest successful list response, replaced as a whole each time; the
     * load-more methods read hasNextPage and advance pageIndex on it in place.
     */
    private Pager mPager;

    private Gson mGson;
    private DataCallback mCallback;

    /**
     * Resets only the page number of the current pager, leaving the list and hasNextPage as they
     * are, so the next load-more call requests page 2.
     */
    public void setPageNumber() {
        if (mPager != null) {
            mPager.pageIndex = 1;
        }
    }

    /**
     * Receives every result from this class's subscribers; onKnowledgeListUpdate gives a start
     * index and item count into getKnowledgeLists(), and onDeleteKnowledgeItem gives the index
     * just removed.
     */
    public interface DataCallback {
        void setLoading(boolean loading);

        void onCategoryUpdate();

        void onEmptyKnowledgeList(boolean empty);

        void onKnowledgeListUpdate(int startIndex, int itemCount);

        void onDeleteKnowledgeItem(int position);

        void onLikeOrCollection(boolean success);

        void updateBanner(List<FindBannerBean> banners);
    }

    public KnowledgeModelImpl() {
        mGson = new Gson();
        // The service is built on a Retrofit instance tagged with this class's name through
        // OkHttpTag.
        mKnowledgeApiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(KnowledgeApiService.class);
        mCategoryList = new ArrayList<>();
        mKnowledgeLists = new ArrayList<>();
        mPager = new Pager();
    }

    /**
     * Replaces any earlier callback; it applies to requests whose results arrive after this call.
     */
    public void setDataCallback(KnowledgeModelImpl.DataCallback callback) {
        this.mCallback = callback;
    }

    //==============================================获取分类 getCategory 开始========================================
    private Observable<ApiResult<List<KnowledgeCategory>>> _getKnowledgeCategory(int pageNo, int type) {
        // Sends only the type parameter over HTTPS, unsigned, with access token and timestamp; the
        // pageNo argument is not placed in the request.
        final String path = "/v1/app/campus/category/getCategoryList";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path)
                .add("type", String.valueOf(type))
                .isHttps(true).sign(false).accessToken(true).timeStamp(true);
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.getKnowledgeCategory(path, params)
                .compose(RxSchedulers.<ApiResult<List<KnowledgeCategory>>>io_main());
    }

    //获取Banner
    private Observable<ApiResult<List<FindBannerBean>>> _getBannerList() {
        final String path = "/v1/app/campus/banner/getBannerList";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path)
                .add("type", "1")
                .isHttps(true).sign(false).accessToken(true).timeStamp(true);
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.getBannerList(path, params)
                .compose(RxSchedulers.<ApiResult<List<FindBannerBean>>>io_main());
    }

    //获取Banner
    public void getBannerList() {
        // Passes banners on only when the result code is 0; other codes and errors produce no
        // callback.
        _getBannerList().subscribe(new Action1<ApiResult<List<FindBannerBean>>>() {
            @Override
            public void call(ApiResult<List<FindBannerBean>> listApiResult) {
                int code = listApiResult.getCode();
                if (code == 0) {
                    mCallback.updateBanner(listApiResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    public void getKnowledgeCategory() {
        // Requests categories with type 2.
        _getKnowledgeCategory(0, 2).subscribe(
                new Action1<ApiResult<List<KnowledgeCategory>>>() {
                    @Override
                    public void call(ApiResult<List<KnowledgeCategory>> listApiResult) {
                        List<KnowledgeCategory> data = listApiResult.getData();
                        Log.i(TAG, "call: KnowledgeCategory data: " + mGson.toJson(data));
                        // Clearing first and then inserting an id-0 entry marked selected puts a
                        // synthetic first category ahead of the server's list; choosing it sets
                        // mCurCategoryId to 0, so the content request carries no categoryId and
                        // covers every category.
                        mCategoryList.clear();
                        mCategoryList.add(new KnowledgeCategory(0, "全部", true));
                        mCategoryList.addAll(data);
                        if (mCallback != null)
                            mCallback.onCategoryUpdate();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                    }
                }
        );
    }
    //==============================================获取分类 getCategory 结束========================================


    //==============================================目录 getKnowledgeList/MoreKnowledgeList 开始========================================
    private Observable<ApiResult<BaseListData<KnowledgeList>>> _getKnowledgeList(int categoryId, int pageIndex, int pageRows, String perfect, String condition, String studentDataId) {
        // Optional filters are added only when set: categoryId when above 0, perfect only when it
        // equals "1" (so the default "2" sends nothing), and condition when non-empty; perfect and
        // condition must be non-null because equals is called on them. For example, category 5,
        // perfect "1", condition "" and student "7" give categoryId=5, perfect=1, studentDataId=7,
        // pageIndex=1, pageRows=10.
        final String path = "/v1/app/campus/content/getcontentList";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);
        if (categoryId > 0) {
            merge.add("categoryId", String.valueOf(categoryId));
        }
        if (perfect.equals("1")) {
            merge.add("perfect", perfect);
        }

        if (!condition.equals("")) {
            merge.add("condition", condition);
        }
        merge.add("studentDataId", studentDataId);
        merge.add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows));
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.getKnowledgeList(path, params).compose(RxSchedulers.<ApiResult<BaseListData<KnowledgeList>>>io_main());
    }

    /**
     * Keeps the current category and stores the given filters for later load-more calls.
     */
    public void getKnowledgeList(String perfect, String condition, String studentDataId) {
        this.perfect = perfect;
        this.condition = condition;
        this.studentDataId = studentDataId;
        // Always asks for page 1 with 10 rows, so the list restarts from the top.
        _getKnowledgeList(mCurCategoryId, 1, 10, perfect, condition, studentDataId).subscribe(new Action1<ApiResult<BaseListData<KnowledgeList>>>() {
            @Override
            public void call(ApiResult<BaseListData<KnowledgeList>> listApiResult) {
                BaseListData<KnowledgeList> listBaseListData = listApiResult.getData();
                // Adopting the server's pager makes hasNextPage and pageIndex describe this first
                // page for the next getMoreKnowledgeList.
                mPager = listBaseListData.pager;
                // Clearing before adding means the list holds only this page, which is why the
                // update is reported from index 0.
                mKnowledgeLists.clear();
                List<KnowledgeList> data = listBaseListData.list;
                mKnowledgeLists.addAll(data);
                Log.i(TAG, "call: KnowledgeList data: " + mGson.toJson(listBaseListData));
                if (mCallback != null) {
                    mCallback.onEmptyKnowledgeList(mKnowledgeLists.size() == 0);
                    mCallback.onKnowledgeListUpdate(0, data.size());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                if (mCallback != null) {
                    // A failure reports an empty state but leaves the previous list and pager as
                    // they were.
                    mCallback.onEmptyKnowledgeList(true);
                }
            }
        });
    }


    /**
     * A null category resets the filter to 0, meaning all categories; otherwise its id becomes the
     * current category for this and later load-more requests.
     */
    public void getKnowledgeList(KnowledgeCategory knowledgeCategory, String perfect, String condition, String studentDataId) {
        this.perfect = perfect;
        this.condition = condition;
        this.studentDataId = studentDataId;
        if (knowledgeCategory == null) {
            mCurCategoryId = 0;
        } else {
            mCurCategoryId = knowledgeCategory.getCategoryId();
        }
        _getKnowledgeList(mCurCategoryId, 1, 10, perfect, condition, studentDataId).subscribe(new Action1<ApiResult<BaseListData<KnowledgeList>>>() {
            @Override
            public void call(ApiResult<BaseListData<KnowledgeList>> listApiResult) {
                BaseListData<KnowledgeList> listBaseListData = listApiResult.getData();


                mPager = listBaseListData.pager;
                mKnowledgeLists.clear();
                List<KnowledgeList> data = listBaseListData.list;
                mKnowledgeLists.addAll(data);

                if (mCallback != null) {
                    mCallback.onEmptyKnowledgeList(mKnowledgeLists.size() == 0);
                    mCallback.onKnowledgeListUpdate(0, data.size());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                if (mCallback != null) {
                    mCallback.onEmptyKnowledgeList(true);
                }
            }
        });
    }

    /**
     * Returns false without any request when the pager has no next page; true means a request was
     * started, not that it succeeded.
     */
    public boolean getMoreKnowledgeList() {
        if (!mPager.hasNextPage) {
            return false;
        }
        if (mCallback != null) {
            mCallback.setLoading(true);
        }
        System.out.println("学生ID=======================  " + studentDataId);
        // pageIndex is advanced before the request is sent, and it is rolled back if the
        // request fails.
        _getKnowledgeList(mCurCategoryId, ++mPager.pageIndex, 10, perfect, condition, studentDataId).subscribe(new Action1<ApiResult<BaseListData<KnowledgeList>>>() {
            @Override
            public void call(ApiResult<BaseListData<KnowledgeList>> listApiResult) {
                BaseListData<KnowledgeList> listBaseListData = listApiResult.getData();
                // On success the server's pager replaces the incremented one, carrying the new
                // hasNextPage.
                mPager = listBaseListData.pager;
                List<KnowledgeList> data = listBaseListData.list;
                // New items are appended after the existing ones; with 10 items already loaded and
                // 10 returned this reports onKnowledgeListUpdate(10, 10).
                int startPosition = mKnowledgeLists.size();
                mKnowledgeLists.addAll(data);
                if (mCallback != null) {
                    mCallback.onKnowledgeListUpdate(startPosition, data.size());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mPager.pageIndex--;
                if (mCallback != null) {
                    // The loading flag is cleared on failure so the caller's loading state ends.
                    mCallback.setLoading(false);
                }
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
            }
        });
        return true;
    }
    //==============================================目录 getKnowledgeList/MoreKnowledgeList 结束========================================


    //==============================================我的收藏 getCollectionList/MoreCollectionList 开始========================================
    private Observable<ApiResult<BaseListData<KnowledgeList>>> _getCollectionList(int type, int pageIndex, int pageRows) {
        // Adds type only when above 0; both callers pass 1.
        final String path = "/v1/app/campus/content/getCollectionList";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);

        if (type > 0) {
            merge.add("type", String.valueOf(type));
        }
        merge.add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows));
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.getCollectionList(path, params).compose(RxSchedulers.<ApiResult<BaseListData<KnowledgeList>>>io_main());
    }

    public void getCollectionList() {
        // Loads page 1 with DEFAULT_PAGE_ROWS (20) rows and replaces mKnowledgeLists and mPager,
        // the same state the content list uses.
        _getCollectionList(1, 1, DEFAULT_PAGE_ROWS).subscribe(new Action1<ApiResult<BaseListData<KnowledgeList>>>() {
            @Override
            public void call(ApiResult<BaseListData<KnowledgeList>> listApiResult) {
                BaseListData<KnowledgeList> listBaseListData = listApiResult.getData();
                mPager = listBaseListData.pager;
                mKnowledgeLists.clear();
                List<KnowledgeList> data = listBaseListData.list;
                mKnowledgeLists.addAll(data);
                Log.i(TAG, "call: KnowledgeList data: " + mGson.toJson(listBaseListData));
                if (mCallback != null) {
                    mCallback.onEmptyKnowledgeList(mKnowledgeLists.size() == 0);
                    mCallback.onKnowledgeListUpdate(0, data.size());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
                if (mCallback != null) {
                    mCallback.onEmptyKnowledgeList(true);
                }
            }
        });
    }

    /**
     * Same paging scheme as getMoreKnowledgeList, with 20 rows and no setLoading calls; false
     * means no request was sent.
     */
    public boolean getMoreCollectionList() {
        if (!mPager.hasNextPage) {
            return false;
        }
        // Pre-increment advances the shared pager before the request, for example from page 1 to
        // 2.
        _getCollectionList(1, ++mPager.pageIndex, DEFAULT_PAGE_ROWS).subscribe(new Action1<ApiResult<BaseListData<KnowledgeList>>>() {
            @Override
            public void call(ApiResult<BaseListData<KnowledgeList>> listApiResult) {
                BaseListData<KnowledgeList> listBaseListData = listApiResult.getData();
                mPager = listBaseListData.pager;
                List<KnowledgeList> data = listBaseListData.list;
                int startPosition = mKnowledgeLists.size();
                mKnowledgeLists.addAll(data);
                Log.i(TAG, "call: KnowledgeList data: " + mGson.toJson(listBaseListData));
                if (mCallback != null) {
                    mCallback.onKnowledgeListUpdate(startPosition, data.size());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Restores the page number so the next attempt asks for the same page again.
                mPager.pageIndex--;
                Log.e(TAG, "call: throwable message: " + throwable.getMessage(), throwable);
            }
        });
        return true;
    }
    //==============================================我的收藏 getCollectionList/MoreCollectionList 结束========================================


    //==============================================点赞和收藏 likeOrCollection 开始========================================
    private Observable<ApiResult<String>> _likeOrCollection(int studentDataId, int contentId, int flag, int type) {
        // All four values are always sent, with no optional filters.
        final String path = "/v1/app/campus/content/likeCollection";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);
        merge.add("studentDataId", String.valueOf(studentDataId));
        merge.add("contentId", String.valueOf(contentId));
        merge.add("flag", String.valueOf(flag));
        merge.add("type", String.valueOf(type));
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.likeOrCollection(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * position must be a valid index into mKnowledgeLists when called, since the item is read
     * before the request goes out.
     */
    public void deleteKnowledgeItem(final int position) {
        KnowledgeList knowledgeList = mKnowledgeLists.get(position);
        // The student id comes from getStudentDataId, not from the stored studentDataId filter
        // string; flag 2 and type 1 are fixed here.
        _likeOrCollection(getStudentDataId(), knowledgeList.getContentId(), 2, 1).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                int code = stringApiResult.getCode();
                if (mCallback != null) {
                    if (code == 0) {
                        // The int argument selects List.remove(int), which removes by index; only
                        // a result code of 0 removes the item, and onLikeOrCollection reports the
                        // outcome either way.
                        mKnowledgeLists.remove(position);
                        mCallback.onDeleteKnowledgeItem(position);
                    }
                    mCallback.onLikeOrCollection(code == 0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mCallback != null) {
                    // Network or parse failures report failure and leave the list unchanged.
                    mCallback.onLikeOrCollection(false);
                }
            }
        });
    }

    public int getStudentDataId() {
        // The cached "student_number" value is cast to Integer and unboxed, so it must be present
        // as an Integer; it is used as an index into the user's student list.
        int selectedStudent = (Integer) CacheManager.getInstance().getCache().getAsObject("student_number");
        int studentDataId = 0;
        List<Student> studentList = UserManager.getInstance().getUser().student;
        // Falls back to 0 when there is no student list or the index is out of range; with two
        // students and a stored index of 2 the result is 0.
        if (studentList != null && studentList.size() > selectedStudent) {
            studentDataId = studentList.get(selectedStudent).studentDataId;
        }
        return studentDataId;
    }
    //==============================================点赞和收藏 likeOrCollection 结束========================================


    public List<KnowledgeCategory> getCategoryList() {
        System.out.println("+++++++++++++++++  " + mCategoryList.size());
        // Returns the field itself, not a copy, so changes made through it affect this model.
        return mCategoryList;
    }

    public List<KnowledgeList> getKnowledgeLists() {
        // Returns the live list; positions from the callbacks and deleteKnowledgeItem index into
        // it.
        return mKnowledgeLists;
    }

    /*================================================= 测试数据 =============================================== */
    private void createTestData() {
        // Fills both lists with fixed sample entries in place of server data; some category
        // objects are added twice.
        KnowledgeCategory categoryAll = new KnowledgeCategory();
        categoryAll.setSelected(true);
        categoryAll.setCategoryName("全部");

        KnowledgeCategory categoryHealth = new KnowledgeCategory();
        categoryHealth.setCategoryName("健康");

        KnowledgeCategory categoryStudy = new KnowledgeCategory();
        categoryStudy.setCategoryName("学习");

        KnowledgeCategory categoryEat = new KnowledgeCategory();
        categoryEat.setCategoryName("美食");

        mCategoryList.add(categoryAll);
        mCategoryList.add(categoryHealth);
        mCategoryList.add(categoryStudy);
        mCategoryList.add(categoryEat);
        mCategoryList.add(categoryHealth);
        mCategoryList.add(categoryStudy);
        mCategoryList.add(categoryEat);
        KnowledgeList knowledgeList = new KnowledgeList();
        knowledgeList.setContentName("宝宝小时候的习惯性打人不解决，警惕走向敌意性攻击");
        knowledgeList.setContentIntroduction("宝宝小时候出现的习惯性打人的现象，这个现象严重吗？ 专家分析，这个问题不解决，");
        knowledgeList.setSource("示例来源");
        knowledgeList.setViews(2048);
        // The same KnowledgeList instance is added ten times, so all ten entries share one object.
        for (int i = 0; i < 10; i++) {
            mKnowledgeLists.add(knowledgeList);
        }
    }
    /*================================================= 测试数据 =============================================== */


    //==============================================Banner 计数 bannerCountByType 开始========================================
    private Observable<ApiResult<String>> _bannerCountByType(String id) {
        // Sends the given id with a fixed type of 1.
        final String path = "/v1/app/campus/banner/bannerCountByType";
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).sign(false).isHttps(true).accessToken(true).timeStamp(true);
        merge.add("id", id);
        merge.add("type", "1");
        Map<String, String> params = merge.getParams();
        return mKnowledgeApiService.bannerCountByType(path, params).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    public void bannerCountByType(String itemID) {
        // Both the result and any error are ignored, so the caller gets no feedback.
        _bannerCountByType(itemID).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {


            }
        });
    }
    //==============================================Banner 计数 bannerCountByType 结束========================================

}
