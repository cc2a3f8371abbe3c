// Stand-in for the app's cloud API (stubs/server): a parent asks leave for a child (attendance/askForLeave, with
// the illnesses of attendance/disease/list and the photos' URLs from parent/uploadAvatar), and reads the leaves
// back by month, one entry a day (leaveList), and one by one (leaveDetail). Kept in MealsApi's data (seed key
// "meals"); keys follow the app's beans (CaseBean, LeaveListBean, LeaveDetailBean).
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LeaveApi {

    static class Disease {
        int id;
        String name;
    }

    static class Leave {
        int leaveId;
        int studentDataId;
        /** 0 a personal matter, 1 illness. */
        int leaveType;
        /** "yyyy-MM-dd"; a seeded leave gives its days as startDaysAgo and endDaysAgo instead. */
        String startTime;
        String endTime;
        Integer startDaysAgo;
        Integer endDaysAgo;
        /** 0 morning, 1 afternoon. */
        int startTimeType;
        int endTimeType;
        String leaveDuration;
        String leaveReason;
        /** The diseases' ids, comma-separated. */
        String leaveDisease;
        /** The photos' URLs, comma-separated. */
        String leaveUrl;
    }

    private LeaveApi() {
    }

    static void register(final CloudServer server, final MealsApi.Data data) {
        final Store store = server.store();
        for (Leave leave : data.leaves) {
            if (leave.startTime == null) {
                leave.startTime = Store.day(leave.startDaysAgo);
                leave.endTime = Store.day(leave.endDaysAgo);
            }
        }

        server.route(C("disease/list"), request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Disease d : data.diseases) {
                list.add(MealsApi.map("id", d.id, "name", d.name));
            }
            return list;
        });

        server.route(C("askForLeave"), request -> {
            Store.Child child = store.child(request);
            LocalDate start = MealsApi.date(request.require("startTime"));
            LocalDate end = MealsApi.date(request.require("endTime"));
            int startTimeType = request.requireInt("startTimeType");
            int endTimeType = request.requireInt("endTimeType");
            if (end.isBefore(start) || end.equals(start) && endTimeType < startTimeType) {
                throw new ApiException(ApiException.BAD_PARAMETER, "结束时间不能早于开始时间");
            }
            int leaveType = request.requireInt("leaveType");
            if (leaveType != 0 && leaveType != 1) {
                throw new ApiException(ApiException.BAD_PARAMETER, "请假类型错误");
            }
            String diseases = leaveType == 1 ? text(request.param("leaveDisease")) : "";
            for (String id : diseases.split(",")) {
                if (!id.trim().isEmpty() && disease(data, MealsApi.number(id)) == null) {
                    throw new ApiException(ApiException.BAD_PARAMETER, "病症不存在: " + id);
                }
            }
            Leave leave = new Leave();
            for (Leave l : data.leaves) {
                leave.leaveId = Math.max(leave.leaveId, l.leaveId);
            }
            leave.leaveId++;
            leave.studentDataId = child.studentDataId;
            leave.leaveType = leaveType;
            leave.startTime = start.toString();
            leave.endTime = end.toString();
            leave.startTimeType = startTimeType;
            leave.endTimeType = endTimeType;
            leave.leaveDuration = text(request.param("leaveDuration"));
            leave.leaveReason = request.require("leaveReason");
            leave.leaveDisease = diseases;
            leave.leaveUrl = text(request.param("leaveUrl"));
            data.leaves.add(leave);
            return String.valueOf(leave.leaveId);
        });

        // Each day of a leave within [startDate, endDate] is one entry, in date order.
        server.route(C("leaveList"), request -> {
            Store.Child child = store.child(request);
            LocalDate from = MealsApi.date(request.require("startDate"));
            LocalDate to = MealsApi.date(request.require("endDate"));
            List<Map<String, Object>> days = new ArrayList<>();
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                for (Leave leave : data.leaves) {
                    if (leave.studentDataId == child.studentDataId && !d.isBefore(LocalDate.parse(leave.startTime))
                            && !d.isAfter(LocalDate.parse(leave.endTime))) {
                        days.add(MealsApi.map("leaveId", leave.leaveId, "date", d.toString(), "leaveType", leave.leaveType));
                    }
                }
            }
            return days;
        });

        server.route(C("leaveDetail"), request -> {
            int leaveId = request.requireInt("leaveId");
            for (Leave leave : data.leaves) {
                if (leave.leaveId == leaveId && MealsApi.isChildOf(store, request, leave.studentDataId)) {
                    StringBuilder names = new StringBuilder();
                    for (String id : leave.leaveDisease.split(",")) {
                        if (!id.trim().isEmpty()) {
                            names.append(names.length() == 0 ? "" : ",").append(disease(data, MealsApi.number(id)).name);
                        }
                    }
                    return MealsApi.map("leaveType", leave.leaveType, "startTime", leave.startTime,
                            "startTimeType", leave.startTimeType, "endTime", leave.endTime, "endTimeType", leave.endTimeType,
                            "leaveDuration", leave.leaveDuration, "leaveReason", leave.leaveReason,
                            "leaveUrl", leave.leaveUrl, "leaveDisease", names.toString());
                }
            }
            throw new ApiException(ApiException.BAD_PARAMETER, "请假记录不存在");
        });
    }

    private static String C(String path) {
        return CampusApi.C + "attendance/" + path;
    }

    /** What the app sends for a missing text ("null" from its string joins) read as empty. */
    private static String text(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    private static Disease disease(MealsApi.Data data, int id) {
        for (Disease d : data.diseases) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }
}
