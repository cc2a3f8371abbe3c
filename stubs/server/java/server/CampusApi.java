// Stand-in for the app's cloud API (stubs/server): the campus paths under /v1/app/campus/ that the app's
// Retrofit services call (LoginApiService, UserAPIService). Keys follow the app's beans (StartPageBean,
// Student, School).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CampusApi {

    static final String C = "/v1/app/campus/";

    private CampusApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();

        // The start page asks before anyone signs in, so these two need no token.
        server.openRoute(C + "startPage/getstartPageList", request -> {
            if (store.startPages.isEmpty()) {
                return null;
            }
            Store.StartPage p = store.startPages.get(0);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("dataId", p.dataId);
            bean.put("stayTime", p.stayTime);
            bean.put("photoAddress", server.url(p.photoAddress));
            bean.put("contentType", p.contentType);
            bean.put("contentDetail", server.url(p.contentDetail));
            return bean;
        });

        server.openRoute(C + "startPage/setStartPageCount", request -> {
            int dataId = request.requireInt("dataId");
            if (store.startPage(dataId) == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "广告不存在");
            }
            Integer count = store.startPageCounts.get(dataId);
            store.startPageCounts.put(dataId, count == null ? 1 : count + 1);
            return null;
        });

        server.route(C + "parent/getBindStuInfo", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Child child : store.childrenOf(request.account())) {
                list.add(student(server, store, child, request.account()));
            }
            return list;
        });

        // A picture the app uploads (a child's avatar, a leave's photo): kept under /files/, its URL answered.
        server.route(C + "parent/uploadAvatar", request -> {
            byte[] picture = request.files.get("avatar");
            if (picture == null || picture.length == 0) {
                throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数avatar");
            }
            return server.url(store.putFile("upload-" + request.account().userId, picture));
        });

        // The school data of the parent's first bound child; null when no child is bound.
        server.route(C + "parent/getChildrenSchoolData", request -> {
            List<Store.Child> children = store.childrenOf(request.account());
            if (children.isEmpty()) {
                return null;
            }
            Store.Child child = children.get(0);
            Store.SchoolClass c = store.schoolClass(child.classId);
            Map<String, Object> school = new LinkedHashMap<>();
            school.put("schoolId", store.school.schoolId);
            school.put("schoolName", store.school.schoolName);
            if (c != null) {
                school.put("className", c.className);
                school.put("gradeId", c.gradeId);
                school.put("gradeName", c.gradeName);
                school.put("classId", c.classId);
            }
            school.put("studentId", String.valueOf(child.studentDataId));
            school.put("studentName", child.studentName);
            return school;
        });
    }

    /** A child as bean/Student.java reads it: "name" is the class rank, "healthGrowthIndex" the index. */
    static Map<String, Object> student(CloudServer server, Store store, Store.Child child, Store.Account parent) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("studentDataId", child.studentDataId);
        s.put("studentName", child.studentName);
        s.put("name", store.rankInClass(child));
        s.put("healthGrowthIndex", child.healthGrowthIndex);
        s.put("sex", child.sex);
        s.put("birthday", child.birthday);
        s.put("avatar", server.url(child.avatar));
        s.put("url", server.url(child.avatar));
        s.put("schoolName", store.school.schoolName);
        s.put("braceletCardNo", child.braceletCardNo);
        s.put("healthCardNo", child.healthCardNo);
        s.put("idCardNo", child.idCardNo);
        Store.Binding binding = store.binding(child, parent);
        s.put("ifInvite", binding == null ? "0" : binding.ifInvite);
        return s;
    }
}
