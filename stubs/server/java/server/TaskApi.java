// Stand-in for the app's cloud API (stubs/server): the task paths C/task/* (InputApiService, TaskApi,
// HomeAPIService.homeShow and completePassiveTask). Seed key "tasks": categories, levels and tasks with steps
// (the catalogue), the children's own tasks (added, started, done step by step) and daily tasks that are done
// with one tap (taskType 1), per child and day. Keys follow the app's beans (HomeTaskBean, WeekTaskBean,
// TaskDetailBean, TaskStepInfoBean, TaskListBean, MyTaskListBean, CategoryAndLevelBean).
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TaskApi {

    static final String T = CampusApi.C + "task/";

    static class Category {
        int categoryId;
        String categoryName;
    }

    static class Level {
        int configLevelId;
        String levelName;
        int serialNumber;
    }

    static class Step {
        int taskStepId;
        String taskStepName;
        int needTime;
        String taskStepIntroduction;
    }

    /** A task of the catalogue; its steps are numbered from 1 in order. */
    static class Task {
        int taskId;
        int categoryId;
        int configLevelId;
        String taskTitle;
        String taskTarget;
        String taskSummary;
        String taskIntroduction;
        int baseParticipates;
        List<Step> steps = new ArrayList<>();
    }

    /** A child's own copy of a task: status 1 done, 2 in progress, 3 not started. */
    static class StudentTask {
        int studentTaskId;
        int studentDataId;
        int taskId;
        int status = 3;
        int completeStepNumber;
        int addedDaysAgo;
        Integer doneDaysAgo;
        /** Days "yyyy-MM-dd" it was added and done (null until done), from the days ago on first use. */
        String added;
        String done;
        String createTime;
    }

    /** A daily task done with one tap, given to the child on each of the last days; done on the days listed. */
    static class DailyTask {
        int studentDataId;
        String taskTitle;
        int taskType = 1;
        int targetAmount;
        int days;
        List<Integer> doneDaysAgo = new ArrayList<>();
    }

    /** One daily task on one day. */
    static class DayTask {
        int studentTaskId;
        int studentDataId;
        String date;
        int taskType;
        String taskTitle;
        int targetAmount;
        int completeAmount;
    }

    static class Data {
        List<Category> categorys = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<StudentTask> studentTasks = new ArrayList<>();
        List<DailyTask> dailyTasks = new ArrayList<>();
        List<DayTask> dayTasks;
        List<MessageApi.Message> messages = new ArrayList<>();
        int nextId = 9000;

        /** Turns the seed's days ago into days once. */
        Data ready() {
            if (dayTasks == null) {
                dayTasks = new ArrayList<>();
                for (DailyTask d : dailyTasks) {
                    for (int ago = d.days - 1; ago >= 0; ago--) {
                        DayTask t = new DayTask();
                        t.studentTaskId = nextId++;
                        t.studentDataId = d.studentDataId;
                        t.date = Store.day(ago);
                        t.taskType = d.taskType;
                        t.taskTitle = d.taskTitle;
                        t.targetAmount = d.targetAmount;
                        t.completeAmount = d.doneDaysAgo.contains(ago) ? d.targetAmount : 0;
                        dayTasks.add(t);
                    }
                }
                for (StudentTask s : studentTasks) {
                    s.added = Store.day(s.addedDaysAgo);
                    s.done = s.doneDaysAgo == null ? null : Store.day(s.doneDaysAgo);
                    s.createTime = s.added + " 08:00";
                }
            }
            return this;
        }
    }

    private TaskApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        MessageApi.register(server);
        store.files.put("task-cover.png", new Store.StoredFile("image/png", Png.plain(120, 80, "#4CAF50")));

        server.route(T + "homeShow", request -> day(server, store.child(request), Store.day(0)));

        server.route(T + "showTaskListByDay", request -> day(server, store.child(request), request.require("date")));

        // The week from Monday to Sunday: "1" all of the day's tasks done, "0" some not, "2" none that day.
        server.route(T + "getTaskRecords", request -> {
            Store.Child child = store.child(request);
            LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
            List<Map<String, Object>> records = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                String date = monday.plusDays(i).toString();
                List<Map<String, Object>> list = tasksOn(server, child, date);
                int done = countDone(list);
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("date", date);
                record.put("status", list.isEmpty() ? "2" : done == list.size() ? "1" : "0");
                records.add(record);
            }
            Map<String, Object> week = new LinkedHashMap<>();
            week.put("taskRecords", records);
            return week;
        });

        server.route(T + "completePassiveTask", request -> {
            int id = request.requireInt("studentTaskId");
            Data data = data(store);
            for (DayTask t : data.dayTasks) {
                if (t.studentTaskId == id && bound(store, request, t.studentDataId)) {
                    if (!t.date.equals(Store.day(0))) {
                        throw new ApiException(ApiException.BAD_PARAMETER, "只能完成今天的任务");
                    }
                    if (t.completeAmount >= t.targetAmount) {
                        throw new ApiException(ApiException.BAD_PARAMETER, "任务已完成");
                    }
                    t.completeAmount = t.targetAmount;
                    return null;
                }
            }
            studentTask(store, request, id);
            throw new ApiException(ApiException.BAD_PARAMETER, "该任务需按步骤完成");
        });

        server.route(T + "getCategoryAndLevelList", request -> {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("categoryList", data(store).categorys);
            bean.put("levelList", data(store).levels);
            return bean;
        });

        server.route(T + "getTaskList", request -> {
            Store.Child child = store.child(request);
            int categoryId = request.requireInt("categoryId");
            int levelId = request.requireInt("configLevelId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Task task : data(store).tasks) {
                if (task.categoryId == categoryId && task.configLevelId == levelId) {
                    StudentTask own = copy(store, child, task.taskId);
                    Map<String, Object> bean = offer(store, task);
                    bean.put("studentTaskId", own == null ? "" : String.valueOf(own.studentTaskId));
                    bean.put("status", own == null ? -1 : own.status);
                    list.add(bean);
                }
            }
            return list;
        });

        server.route(T + "addTask", request -> {
            Store.Child child = store.child(request);
            Task task = task(store, request.requireInt("taskId"));
            if (copy(store, child, task.taskId) != null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "已添加该任务");
            }
            Data data = data(store);
            StudentTask own = new StudentTask();
            own.studentTaskId = data.nextId++;
            own.studentDataId = child.studentDataId;
            own.taskId = task.taskId;
            own.added = Store.day(0);
            own.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            data.studentTasks.add(own);
            return detail(server, store, own);
        });

        server.route(T + "getMyTaskList", request -> {
            Store.Child child = store.child(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (StudentTask own : data(store).studentTasks) {
                if (own.studentDataId == child.studentDataId) {
                    Map<String, Object> bean = offer(store, task(store, own.taskId));
                    bean.put("taskId", String.valueOf(own.taskId));
                    bean.put("needTime", String.valueOf(bean.get("needTime")));
                    bean.put("studentTaskId", String.valueOf(own.studentTaskId));
                    bean.put("status", own.status);
                    bean.put("createTime", own.createTime);
                    list.add(0, bean);
                }
            }
            return list;
        });

        server.route(T + "deleteTask", request -> {
            StudentTask own = studentTask(store, request, request.requireInt("studentTaskId"));
            data(store).studentTasks.remove(own);
            return null;
        });

        server.route(T + "getTaskInfo", request ->
                detail(server, store, studentTask(store, request, request.requireInt("studentTaskId"))));

        server.route(T + "startTask", request -> {
            StudentTask own = studentTask(store, request, request.requireInt("studentTaskId"));
            if (own.status == 1) {
                throw new ApiException(ApiException.BAD_PARAMETER, "任务已完成");
            }
            own.status = 2;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("studentTaskId", String.valueOf(own.studentTaskId));
            return bean;
        });

        // A step of the child's task (studentTaskId) or, to browse, of the catalogue's (taskId). Going on
        // to the next step (completeCurrentStep 1) completes the one before it.
        server.route(T + "getTaskStepInfo", request -> {
            String studentTaskId = request.param("studentTaskId");
            StudentTask own = studentTaskId == null || studentTaskId.isEmpty() ? null
                    : studentTask(store, request, request.requireInt("studentTaskId"));
            Task task = task(store, own != null ? own.taskId : request.requireInt("taskId"));
            int number = request.requireInt("taskStepNumber");
            if (number < 1 || number > task.steps.size()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "步骤不存在");
            }
            if (own != null && "1".equals(request.param("completeCurrentStep"))) {
                complete(own, task, number - 1);
            }
            Step step = task.steps.get(number - 1);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("studentTaskStepId", own == null ? 0 : own.studentTaskId * 100 + number);
            bean.put("studentTaskId", own == null ? 0 : own.studentTaskId);
            bean.put("taskStepId", step.taskStepId);
            bean.put("taskStepNumber", number);
            bean.put("taskStepTotal", task.steps.size());
            bean.put("taskStepName", step.taskStepName);
            bean.put("needTime", step.needTime);
            bean.put("taskStepCoverImageUrl", server.url("/files/task-cover.png"));
            bean.put("taskStepIntroduction", step.taskStepIntroduction);
            bean.put("status", own != null && own.completeStepNumber >= number ? "1" : "0");
            return bean;
        });

        server.route(T + "completeTaskStep", request -> {
            StudentTask own = studentTask(store, request, request.requireInt("studentTaskId"));
            Task task = task(store, own.taskId);
            int number = request.requireInt("taskStepNumber");
            if (number < 1 || number > task.steps.size()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "步骤不存在");
            }
            complete(own, task, number);
            return null;
        });
    }

    private static Data data(Store store) {
        return store.area("tasks", Data.class).ready();
    }

    /** Steps are done in order, once the task is started; the last one done finishes the task today. */
    private static void complete(StudentTask own, Task task, int number) {
        if (number < 1) {
            return;
        }
        if (own.status == 3) {
            throw new ApiException(ApiException.BAD_PARAMETER, "任务未开始");
        }
        if (own.status == 1) {
            throw new ApiException(ApiException.BAD_PARAMETER, "任务已完成");
        }
        if (number > own.completeStepNumber + 1) {
            throw new ApiException(ApiException.BAD_PARAMETER, "请先完成前面的步骤");
        }
        own.completeStepNumber = Math.max(own.completeStepNumber, number);
        if (own.completeStepNumber == task.steps.size()) {
            own.status = 1;
            own.done = Store.day(0);
        }
    }

    /** HomeTaskBean of one child's day: its daily tasks, then its own tasks under way that day. */
    private static Map<String, Object> day(CloudServer server, Store.Child child, String date) {
        List<Map<String, Object>> list = tasksOn(server, child, date);
        int done = countDone(list);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("status", !list.isEmpty() && done == list.size() ? 1 : 0);
        bean.put("sumTasks", list.size());
        bean.put("accomplishTasks", done);
        bean.put("list", list);
        return bean;
    }

    private static List<Map<String, Object>> tasksOn(CloudServer server, Store.Child child, String date) {
        Store store = server.store();
        List<Map<String, Object>> list = new ArrayList<>();
        if (date.compareTo(Store.day(0)) > 0) {
            return list;
        }
        for (DayTask t : data(store).dayTasks) {
            if (t.studentDataId == child.studentDataId && t.date.equals(date)) {
                list.add(taskBean(t.studentTaskId, t.taskType, t.completeAmount >= t.targetAmount ? 1 : 0,
                        t.taskTitle, t.completeAmount, t.targetAmount));
            }
        }
        for (StudentTask own : data(store).studentTasks) {
            if (own.studentDataId == child.studentDataId && own.added.compareTo(date) <= 0
                    && (own.done == null || own.done.compareTo(date) >= 0)) {
                Task task = task(store, own.taskId);
                list.add(taskBean(own.studentTaskId, 0, date.equals(own.done) ? 1 : own.status == 1 ? 2 : own.status,
                        task.taskTitle, own.completeStepNumber, task.steps.size()));
            }
        }
        return list;
    }

    private static Map<String, Object> taskBean(int id, int type, int status, String title, int complete, int target) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("studentTaskId", id);
        bean.put("taskType", type);
        bean.put("status", status);
        bean.put("taskTitle", title);
        bean.put("completeAmount", complete);
        bean.put("targetAmount", target);
        return bean;
    }

    private static int countDone(List<Map<String, Object>> list) {
        int done = 0;
        for (Map<String, Object> bean : list) {
            done += Integer.valueOf(1).equals(bean.get("status")) ? 1 : 0;
        }
        return done;
    }

    /** A catalogue task as the task lists show it (TaskListBean, MyTaskListBean). */
    private static Map<String, Object> offer(Store store, Task task) {
        int real = 0;
        for (StudentTask own : data(store).studentTasks) {
            real += own.taskId == task.taskId ? 1 : 0;
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("taskId", task.taskId);
        bean.put("taskTitle", task.taskTitle);
        bean.put("taskTarget", task.taskTarget);
        bean.put("levelName", level(store, task).levelName);
        bean.put("needTime", needTime(task));
        bean.put("baseParticipates", task.baseParticipates);
        bean.put("realParticipates", real);
        return bean;
    }

    private static Map<String, Object> detail(CloudServer server, Store store, StudentTask own) {
        Task task = task(store, own.taskId);
        Map<String, Object> bean = offer(store, task);
        bean.put("studentTaskId", String.valueOf(own.studentTaskId));
        bean.put("participates", String.valueOf((int) bean.get("baseParticipates") + (int) bean.get("realParticipates")));
        bean.put("baseParticipates", String.valueOf(bean.get("baseParticipates")));
        bean.put("realParticipates", String.valueOf(bean.get("realParticipates")));
        bean.put("taskCoverImageUrl", server.url("/files/task-cover.png"));
        bean.put("taskIntroduction", task.taskIntroduction);
        bean.put("taskSummary", task.taskSummary);
        bean.put("taskCycle", 1);
        bean.put("cycleCount", own.status == 1 ? 1 : 0);
        bean.put("status", own.status);
        bean.put("completeStepNumber", own.completeStepNumber);
        List<Map<String, Object>> steps = new ArrayList<>();
        for (int i = 0; i < task.steps.size(); i++) {
            Step step = task.steps.get(i);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("taskStepId", step.taskStepId);
            s.put("taskStepNumber", i + 1);
            s.put("taskStepName", step.taskStepName);
            s.put("needTime", step.needTime);
            s.put("taskStepCoverImageUrl", server.url("/files/task-cover.png"));
            steps.add(s);
        }
        bean.put("taskSteps", steps);
        return bean;
    }

    private static int needTime(Task task) {
        int minutes = 0;
        for (Step step : task.steps) {
            minutes += step.needTime;
        }
        return minutes;
    }

    private static Level level(Store store, Task task) {
        for (Level level : data(store).levels) {
            if (level.configLevelId == task.configLevelId) {
                return level;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "等级不存在");
    }

    private static Task task(Store store, int taskId) {
        for (Task task : data(store).tasks) {
            if (task.taskId == taskId) {
                return task;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "任务不存在");
    }

    /** The child's copy of a catalogue task, or null. */
    private static StudentTask copy(Store store, Store.Child child, int taskId) {
        for (StudentTask own : data(store).studentTasks) {
            if (own.studentDataId == child.studentDataId && own.taskId == taskId) {
                return own;
            }
        }
        return null;
    }

    /** A task of one of the signed-in parent's children. */
    private static StudentTask studentTask(Store store, Request request, int studentTaskId) {
        for (StudentTask own : data(store).studentTasks) {
            if (own.studentTaskId == studentTaskId && bound(store, request, own.studentDataId)) {
                return own;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "任务不存在");
    }

    private static boolean bound(Store store, Request request, int studentDataId) {
        for (Store.Child child : store.childrenOf(request.account())) {
            if (child.studentDataId == studentDataId) {
                return true;
            }
        }
        return false;
    }
}
