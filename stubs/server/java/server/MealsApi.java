// Stand-in for the app's cloud API (stubs/server): the school's meals (the day's menu per meal, the ingredients
// missing that day and what the parents add that a child ate), the interest areas (a child's time in each area
// beside the class's and the school's average, the map, the analysis by day, week or month), the interaction
// page's adverts and the TianBo service's page addresses (its own reply shape). Leaves are in LeaveApi. Data
// under the seed's key "meals"; keys follow the app's beans (RecipeDataBean, SuggestDataBean, DailyRecipesBean,
// IngredientData, RecordInterestData, InterestDataBean, AnalysisBean, Advertise, TianBoUrl).
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MealsApi {

    static final String C = CampusApi.C;

    static class Ingredient {
        int ingredientId;
        String ingredientName;
        String pinyin;
    }

    static class Category {
        String categoryName;
        /** The colour of the picture shown for each of its ingredients. */
        String color;
        List<Ingredient> ingredients = new ArrayList<>();
    }

    static class Recipe {
        String recipeName;
        List<Integer> ingredientIds = new ArrayList<>();
    }

    /** What a parent said a child ate on a day (manualImport); mealId "0" the whole day, "1" dinner. */
    static class Eaten {
        int recipeId;
        int studentDataId;
        String date;
        String mealId;
        List<Integer> ingredientIds = new ArrayList<>();
        String updateTime;
    }

    static class Area {
        String locationName;
        /** "x,y" on the school map. */
        String location;
        /** 1 an active area, 2 a quiet one. */
        int type;
    }

    /** A child's minutes in an area, by days ago (index 0 today), and the mean heart rate there. */
    static class Stay {
        int studentDataId;
        String locationName;
        int heartRate;
        List<Integer> minutes = new ArrayList<>();
    }

    static class AdvertItem {
        int dataId;
        String advTitle;
        String advCover;
        /** 0 or 1 shown, other values withdrawn. */
        int status;
        String activityTitle;
        String activityLink;
        /** 1 published: only then does a tap open the link. */
        int publishStatus;
    }

    static class Advert {
        int advId;
        String advPosition;
        List<AdvertItem> items = new ArrayList<>();
    }

    static class Data {
        List<Category> categories = new ArrayList<>();
        List<Recipe> recipes = new ArrayList<>();
        List<String> mealNames = new ArrayList<>();
        /** The school's menu by weekday, Monday first: each meal's dish names, comma-separated. */
        List<List<String>> menu = new ArrayList<>();
        List<Eaten> eaten = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Stay> stays = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        Map<String, String> tianBo = new LinkedHashMap<>();
        List<Store.Image> images = new ArrayList<>();
        List<Store.Page> pages = new ArrayList<>();
        List<LeaveApi.Disease> diseases = new ArrayList<>();
        List<LeaveApi.Leave> leaves = new ArrayList<>();
    }

    private MealsApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = store.area("meals", Data.class);
        for (Store.Image image : data.images) {
            store.files.put(image.name, new Store.StoredFile("image/png", Png.plain(image.width, image.height, image.color)));
        }
        for (int i = 0; i < data.categories.size(); i++) {
            store.files.put(picture(i).substring("/files/".length()),
                    new Store.StoredFile("image/png", Png.plain(96, 96, data.categories.get(i).color)));
        }
        store.pages.addAll(data.pages);

        Handler recipeData = request -> {
            store.child(request);
            return meals(server, date(request.require("date")));
        };
        server.route(C + "record/getRecipeData", recipeData);
        server.route(C + "index/getRecipeData", recipeData);

        // One group a category the child has had nothing of that day, at school or at home.
        server.route(C + "index/getRecipeSuggestData", request -> {
            Store.Child child = store.child(request);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (int c : missing(data, child, date(request.require("date")))) {
                List<Map<String, Object>> foods = new ArrayList<>();
                for (Ingredient ingredient : data.categories.get(c).ingredients) {
                    foods.add(food(server, data, ingredient.ingredientId));
                }
                groups.add(map("list", foods));
            }
            return groups;
        });

        server.route(C + "recipe/getDailyRecipes", request -> {
            Store.Child child = store.child(request);
            LocalDate day = date(request.require("date"));
            List<List<Recipe>> menu = menu(data, day);
            List<Map<String, Object>> meals = new ArrayList<>();
            Set<String> served = new LinkedHashSet<>();
            for (int m = 0; m < menu.size(); m++) {
                List<Map<String, Object>> dishes = new ArrayList<>();
                for (Recipe recipe : menu.get(m)) {
                    dishes.add(dish(data, recipe));
                    served.add(recipe.recipeName);
                }
                meals.add(map("index", m, "mealName", data.mealNames.get(m), "recipesList", dishes));
            }
            List<Integer> missing = missing(data, child, day);
            Map<String, Object> daily = new LinkedHashMap<>();
            daily.put("intakeAssessment", assessment(data, missing));
            List<Map<String, Object>> suggested = new ArrayList<>();
            for (Recipe recipe : data.recipes) {
                if (!served.contains(recipe.recipeName) && coversAny(data, recipe.ingredientIds, missing)) {
                    suggested.add(dish(data, recipe));
                }
            }
            daily.put("dinnerSuggest", suggested.isEmpty() ? null : map("mealName", "晚餐建议", "recipesList", suggested));
            daily.put("recipes", meals);
            Eaten eaten = eaten(data, child.studentDataId, day);
            if (eaten != null) {
                List<Map<String, Object>> byCategory = new ArrayList<>();
                for (int c = 0; c < data.categories.size(); c++) {
                    StringBuilder names = new StringBuilder();
                    for (int id : eaten.ingredientIds) {
                        if (categoryOf(data, id) == c) {
                            names.append(names.length() == 0 ? "" : "、").append(ingredient(data, id).ingredientName);
                        }
                    }
                    if (names.length() > 0) {
                        byCategory.add(map("categoryName", data.categories.get(c).categoryName, "ingredientNames", names.toString()));
                    }
                }
                daily.put("eatRecipes", map("recipeId", eaten.recipeId, "updateTime", eaten.updateTime, "ingredientList", byCategory));
            }
            return daily;
        });

        server.route(C + "recipe/ingredientList", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Category category : data.categories) {
                List<Map<String, Object>> ingredients = new ArrayList<>();
                for (Ingredient i : category.ingredients) {
                    ingredients.add(map("ingredientId", i.ingredientId, "ingredientName", i.ingredientName, "pinyin", i.pinyin));
                }
                list.add(map("categoryName", category.categoryName, "ingredientList", ingredients));
            }
            return list;
        });

        // A new list for the same child, day and meal replaces the earlier one and keeps its id.
        server.route(C + "recipe/manualImport", request -> {
            Store.Child child = store.child(request);
            LocalDate day = date(request.require("recipeDate"));
            String mealId = request.require("mealId");
            List<Integer> ids = new ArrayList<>();
            for (String id : request.require("ingredientIds").split(",")) {
                int ingredientId = number(id);
                if (categoryOf(data, ingredientId) < 0) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "食材不存在: " + id);
                }
                ids.add(ingredientId);
            }
            Eaten eaten = null;
            int last = 0;
            for (Eaten e : data.eaten) {
                last = Math.max(last, e.recipeId);
                if (e.studentDataId == child.studentDataId && e.date.equals(day.toString()) && e.mealId.equals(mealId)) {
                    eaten = e;
                }
            }
            if (eaten == null) {
                eaten = new Eaten();
                eaten.recipeId = last + 1;
                eaten.studentDataId = child.studentDataId;
                eaten.date = day.toString();
                eaten.mealId = mealId;
                data.eaten.add(eaten);
            }
            eaten.ingredientIds = ids;
            eaten.updateTime = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return null;
        });

        server.route(C + "recipe/ingredientDetail", request -> {
            int recipeId = request.requireInt("recipeId");
            for (Eaten e : data.eaten) {
                if (e.recipeId == recipeId && isChildOf(store, request, e.studentDataId)) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (int id : e.ingredientIds) {
                        Ingredient i = ingredient(data, id);
                        list.add(map("ingredientId", id, "ingredientName", i.ingredientName, "pinyin", i.pinyin,
                                "categoryName", data.categories.get(categoryOf(data, id)).categoryName));
                    }
                    return map("ingredientList", list);
                }
            }
            throw new ApiException(ApiException.BAD_PARAMETER, "记录不存在");
        });

        server.route(C + "record/getInterestData", request -> {
            Store.Child child = store.child(request);
            LocalDate day = date(request.require("date"));
            List<Map<String, Object>> list = new ArrayList<>();
            int active = 0;
            int total = 0;
            for (Area area : data.areas) {
                int seconds = seconds(data, child.studentDataId, area.locationName, day);
                total += seconds;
                active += area.type == 1 ? seconds : 0;
                list.add(map("locationName", area.locationName, "timelength", seconds,
                        "classTimeLength", average(store, data, child.classId, area.locationName, day),
                        "schoolTimeLength", average(store, data, null, area.locationName, day)));
            }
            String access = total == 0 ? "当天没有兴趣区记录"
                    : active * 2 < total ? "宝贝今天在安静区域停留较多，建议多参加户外活动"
                    : "宝贝今天动静结合，活动充足，继续保持";
            return map("access", access, "list", list);
        });

        // The school map: flag "1" marks the area the child stayed longest in that day.
        server.route(C + "index/getInterestData", request -> {
            Store.Child child = store.child(request);
            LocalDate day = date(request.require("date"));
            String longest = null;
            int most = 0;
            for (Area area : data.areas) {
                int seconds = seconds(data, child.studentDataId, area.locationName, day);
                if (seconds > most) {
                    most = seconds;
                    longest = area.locationName;
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Area area : data.areas) {
                Stay stay = stay(data, child.studentDataId, area.locationName);
                list.add(map("flag", area.locationName.equals(longest) ? "1" : "0", "locationName", area.locationName,
                        "location", area.location, "timeLength", seconds(data, child.studentDataId, area.locationName, day),
                        "type", area.type, "heartRate", stay == null ? -1 : stay.heartRate));
            }
            return map("url", server.url("/files/meals-map.png"), "schoolName", store.school.schoolName, "list", list);
        });

        // type 1 the day of startDate, 2 the week from it, 3 its month; longest first, areas with no time left out.
        server.route(C + "interest/getInterestAnalysis", request -> {
            Store.Child child = store.child(request);
            LocalDate from = date(request.require("startDate"));
            String type = request.require("type");
            LocalDate to = type.equals("1") ? from : type.equals("2") ? from.plusDays(6) : null;
            if (type.equals("3")) {
                from = from.withDayOfMonth(1);
                to = from.plusMonths(1).minusDays(1);
            } else if (to == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "参数type错误");
            }
            return analysis(store, child, from, to);
        });

        server.route("/v1/app/manage/common/adv/getAdv", request -> {
            int advId = request.requireInt("advId");
            for (Advert advert : data.adverts) {
                if (advert.advId == advId) {
                    List<Map<String, Object>> section = new ArrayList<>();
                    for (int i = 0; i < advert.items.size(); i++) {
                        AdvertItem item = advert.items.get(i);
                        section.add(map("advId", advId, "dataId", item.dataId, "advTitle", item.advTitle,
                                "advCover", server.url(item.advCover), "status", item.status, "sort", i + 1,
                                "content", map("activityTitle", item.activityTitle,
                                        "activityLink", server.url(item.activityLink), "publishStatus", item.publishStatus)));
                    }
                    return map("adv", map("appId", 1, "advId", advId, "advPosition", advert.advPosition),
                            "advSection", section);
                }
            }
            return null;
        });

        // TianBo's own service: no token and its own reply {err_code, err_msg, data}.
        server.plainRoute("/api/WisedomSchool/home_plant_url", request -> {
            Map<String, Object> urls = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : data.tianBo.entrySet()) {
                urls.put(e.getKey(), server.url(e.getValue()));
            }
            return map("err_code", 0, "err_msg", "", "data", urls);
        });

        LeaveApi.register(server, data);
    }

    /** A date as the app sends it: "yyyy-M-d", month and day padded or not. */
    static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "日期格式错误: " + text);
        }
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "不是数字: " + text);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static boolean isChildOf(Store store, Request request, int studentDataId) {
        for (Store.Child c : store.childrenOf(request.account())) {
            if (c.studentDataId == studentDataId) {
                return true;
            }
        }
        return false;
    }

    /** The school's menu that day as the app's meals read it: each meal's dishes with their ingredients. */
    static List<Map<String, Object>> meals(CloudServer server, LocalDate day) {
        Data data = server.store().area("meals", Data.class);
        List<Map<String, Object>> meals = new ArrayList<>();
        List<List<Recipe>> menu = menu(data, day);
        for (int m = 0; m < menu.size(); m++) {
            List<Map<String, Object>> dishes = new ArrayList<>();
            for (Recipe recipe : menu.get(m)) {
                List<Map<String, Object>> ingredients = new ArrayList<>();
                for (int id : recipe.ingredientIds) {
                    ingredients.add(food(server, data, id));
                }
                dishes.add(map("recipeName", recipe.recipeName, "list", ingredients));
            }
            meals.add(map("mealName", data.mealNames.get(m), "list", dishes));
        }
        return meals;
    }

    /** The child's seconds in each area from one day to another, longest first, areas with no time left out. */
    static List<Map<String, Object>> analysis(Store store, Store.Child child, LocalDate from, LocalDate to) {
        Data data = store.area("meals", Data.class);
        List<Map<String, Object>> list = new ArrayList<>();
        int total = 0;
        for (Area area : data.areas) {
            int seconds = 0;
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                seconds += seconds(data, child.studentDataId, area.locationName, d);
            }
            if (seconds > 0) {
                list.add(map("locationName", area.locationName, "time", seconds));
                total += seconds;
            }
        }
        list.sort((a, b) -> (Integer) b.get("time") - (Integer) a.get("time"));
        for (Map<String, Object> m : list) {
            m.put("timeProportion", Math.round((Integer) m.get("time") * 1000f / total) / 10f);
        }
        return list;
    }

    private static String picture(int category) {
        return "/files/meals-category-" + category + ".png";
    }

    private static List<List<Recipe>> menu(Data data, LocalDate day) {
        List<List<Recipe>> meals = new ArrayList<>();
        for (String names : data.menu.get(day.getDayOfWeek().getValue() - 1)) {
            List<Recipe> dishes = new ArrayList<>();
            for (String name : names.split(",")) {
                for (Recipe recipe : data.recipes) {
                    if (recipe.recipeName.equals(name)) {
                        dishes.add(recipe);
                    }
                }
            }
            meals.add(dishes);
        }
        return meals;
    }

    private static int categoryOf(Data data, int ingredientId) {
        for (int c = 0; c < data.categories.size(); c++) {
            for (Ingredient i : data.categories.get(c).ingredients) {
                if (i.ingredientId == ingredientId) {
                    return c;
                }
            }
        }
        return -1;
    }

    private static Ingredient ingredient(Data data, int ingredientId) {
        return data.categories.get(categoryOf(data, ingredientId)).ingredients.stream()
                .filter(i -> i.ingredientId == ingredientId).findFirst().get();
    }

    private static Map<String, Object> food(CloudServer server, Data data, int ingredientId) {
        return map("ingredientName", ingredient(data, ingredientId).ingredientName,
                "url", server.url(picture(categoryOf(data, ingredientId))));
    }

    private static Map<String, Object> dish(Data data, Recipe recipe) {
        StringBuilder names = new StringBuilder();
        for (int id : recipe.ingredientIds) {
            names.append(names.length() == 0 ? "" : "、").append(ingredient(data, id).ingredientName);
        }
        return map("recipeName", recipe.recipeName, "ingredientNames", names.toString());
    }

    /** The latest list of what the child ate that day, or null. */
    private static Eaten eaten(Data data, int studentDataId, LocalDate day) {
        Eaten found = null;
        for (Eaten e : data.eaten) {
            if (e.studentDataId == studentDataId && e.date.equals(day.toString())
                    && (found == null || e.updateTime.compareTo(found.updateTime) >= 0)) {
                found = e;
            }
        }
        return found;
    }

    /** The categories (indexes) the child had nothing of that day: neither in the school's menu nor at home. */
    private static List<Integer> missing(Data data, Store.Child child, LocalDate day) {
        Set<Integer> had = new LinkedHashSet<>();
        for (List<Recipe> meal : menu(data, day)) {
            for (Recipe recipe : meal) {
                for (int id : recipe.ingredientIds) {
                    had.add(categoryOf(data, id));
                }
            }
        }
        for (Eaten e : data.eaten) {
            if (e.studentDataId == child.studentDataId && e.date.equals(day.toString())) {
                for (int id : e.ingredientIds) {
                    had.add(categoryOf(data, id));
                }
            }
        }
        List<Integer> missing = new ArrayList<>();
        for (int c = 0; c < data.categories.size(); c++) {
            if (!had.contains(c)) {
                missing.add(c);
            }
        }
        return missing;
    }

    private static boolean coversAny(Data data, List<Integer> ingredientIds, List<Integer> categories) {
        for (int id : ingredientIds) {
            if (categories.contains(categoryOf(data, id))) {
                return true;
            }
        }
        return false;
    }

    private static String assessment(Data data, List<Integer> missing) {
        if (missing.isEmpty()) {
            return "今日" + data.categories.size() + "类食材都已摄入，比较符合饮食要求。";
        }
        StringBuilder names = new StringBuilder();
        for (int c : missing) {
            names.append(names.length() == 0 ? "" : "、").append(data.categories.get(c).categoryName);
        }
        return "今日还缺少" + names + "，晚餐可以补充。";
    }

    private static Stay stay(Data data, int studentDataId, String locationName) {
        for (Stay s : data.stays) {
            if (s.studentDataId == studentDataId && s.locationName.equals(locationName)) {
                return s;
            }
        }
        return null;
    }

    /** Seconds the child spent in the area that day (0 outside the seeded days). */
    private static int seconds(Data data, int studentDataId, String locationName, LocalDate day) {
        Stay stay = stay(data, studentDataId, locationName);
        long daysAgo = ChronoUnit.DAYS.between(day, LocalDate.now());
        return stay == null || daysAgo < 0 || daysAgo >= stay.minutes.size() ? 0 : stay.minutes.get((int) daysAgo) * 60;
    }

    /** The mean seconds in the area that day of the children of the class (classId null: of the school). */
    private static int average(Store store, Data data, String classId, String locationName, LocalDate day) {
        int sum = 0;
        int count = 0;
        for (Store.Child c : store.children) {
            if (classId == null || classId.equals(c.classId)) {
                sum += seconds(data, c.studentDataId, locationName, day);
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }
}
