package com.calsalio.campus.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

/**
 * Server replies decoded the way Retrofit's Gson converter does it: the service method's full generic
 * return type (ApiResult<T>) handed to Gson.
 */
public class ServerReplyDecodeTest {

    private final Gson gson = new Gson();

    private <T> ApiResult<T> decode(String json, TypeToken<ApiResult<T>> type) {
        return gson.fromJson(json, type.getType());
    }

    /** C/content/getcontentList: the article list screen reads pager.pageIndex to ask for the next page. */
    @Test
    public void pagedKnowledgeListKeepsPagerAndTypedRows() {
        String json = "{\"code\":0,\"msg\":null,\"data\":{"
                + "\"pager\":{\"pageIndex\":2,\"pageRows\":10,\"totalRows\":11,\"totalPages\":2,\"hasNextPage\":false},"
                + "\"list\":[{\"contentId\":31,\"contentName\":\"饭前洗手\",\"contentIntroduction\":\"七步洗手法\","
                + "\"source\":\"校医室\",\"url\":\"http://127.0.0.1/a.png\",\"views\":2048,\"perfect\":1}]}}";

        ApiResult<BaseListData<KnowledgeList>> result =
                decode(json, new TypeToken<ApiResult<BaseListData<KnowledgeList>>>() {});

        assertTrue(result.isOk());
        assertEquals(2, result.getData().pager.pageIndex);
        assertFalse(Boolean.TRUE.equals(result.getData().pager.hasNextPage));
        KnowledgeList row = result.getData().list.get(0);
        assertEquals(31, row.getContentId());
        assertEquals("饭前洗手", row.getContentName());
        assertEquals("校医室", row.getSource());
        assertEquals(2048, row.getViews());
        assertEquals(1, row.getPerfect());
    }

    /** Nested lists: meals hold dishes, dishes hold ingredients; suggestions hold ingredients the adapters show. */
    @Test
    public void nestedListsDecodeToTheirOwnTypes() {
        String recipes = "{\"code\":0,\"data\":[{\"mealName\":\"午餐\",\"list\":["
                + "{\"recipeName\":\"番茄炒蛋\",\"list\":[{\"ingredientName\":\"番茄\",\"url\":\"t.png\"},"
                + "{\"ingredientName\":\"鸡蛋\",\"url\":null}]}]}]}";
        List<RecipeDataBean> meals = decode(recipes, new TypeToken<ApiResult<List<RecipeDataBean>>>() {}).getData();
        RecipeBean dish = meals.get(0).getList().get(0);
        assertEquals("番茄炒蛋", dish.getRecipeName());
        assertEquals(2, dish.getList().size());
        assertEquals("鸡蛋", dish.getList().get(1).getIngredientName());
        assertNull(dish.getList().get(1).getUrl());

        String suggest = "{\"code\":0,\"data\":[{\"list\":[{\"ingredientName\":\"菠菜\",\"url\":\"s.png\"}]}]}";
        List<SuggestDataBean> groups = decode(suggest, new TypeToken<ApiResult<List<SuggestDataBean>>>() {}).getData();
        IngredienBean shown = groups.get(0).getList().get(0);
        assertEquals("菠菜", shown.getIngredientName());

        String mattress = "{\"code\":0,\"data\":{\"dataMattress\":[{\"heartRate\":{\"avgValue\":72,"
                + "\"list\":[{\"key\":\"2018-11-05 13:00:00\",\"value\":\"70\"}]},\"breathRate\":null}]}}";
        MattressHistory history = decode(mattress, new TypeToken<ApiResult<MattressHistory>>() {}).getData();
        MattressHistory.DataMattressBean record = history.getDataMattress().get(0);
        assertEquals(72, record.getHeartRate().getAvgValue());
        assertEquals("70", record.getHeartRate().getList().get(0).getValue());
        assertNull(record.getBreathRate());
    }

    /**
     * C/parent/getChildrenRunDataListByDateType is read by the exercise chart (ChartReportItem, value as
     * text) and by the steps screen (StepBean, value as a number): one reply serves both.
     */
    @Test
    public void sharedRunDataReplyServesBothReaders() {
        String json = "{\"code\":0,\"data\":[{\"date\":\"2018-11-05\",\"value\":1234},"
                + "{\"date\":\"2018-11-06\",\"value\":\"0\"}]}";
        Type charts = new TypeToken<ApiResult<List<ChartReportItem>>>() {}.getType();
        Type steps = new TypeToken<ApiResult<List<StepBean>>>() {}.getType();

        ApiResult<List<ChartReportItem>> chart = gson.fromJson(json, charts);
        ApiResult<List<StepBean>> period = gson.fromJson(json, steps);

        assertEquals("1234", chart.getData().get(0).value);
        assertEquals("2018-11-06", chart.getData().get(1).date);
        assertEquals(1234f, period.getData().get(0).getValue(), 0f);
        assertEquals(0f, period.getData().get(1).getValue(), 0f);
        assertEquals("2018-11-05", period.getData().get(0).getDate());
    }
}
