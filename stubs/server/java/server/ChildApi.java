// Stand-in for the app's cloud API (stubs/server): a parent's children and their cards. Adding a child
// (parentBindChildren), its profile (inviteBind, editStuInfo), authorising another parent (bindNewUser),
// unbinding (unbund) and the bracelet / health-card wizard (validateMyUserCard, validateUserCard,
// getBindClassList, getUnbindStudentList, submitBindData, submitDeviceBindData). Children and bindings are
// Store.children; the cards, nicknames and the names parents were authorised under are this area's Data
// (seed key "cards"). A card is free until a child carries its number (braceletCardNo or healthCardNo).
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChildApi {

    /** Card statuses as the app reads them (BindDeviceIndexFragment): unknown, free, carried by a child. */
    static final int INVALID = 0;
    static final int FREE = 1;
    static final int BOUND = 2;

    /** Card types: 1 a bracelet, 2 a health card. */
    static final int BRACELET = 1;

    static class Card {
        String cardNo;
        int deviceType;
        String schoolId;
    }

    static class Data {
        List<Card> cards = new ArrayList<>();
        /** studentDataId → the nickname saved with editStuInfo. */
        Map<String, String> nickNames = new HashMap<>();
        /** "studentDataId/userId" → the name a parent was authorised under (bindNewUser). */
        Map<String, String> parentNames = new HashMap<>();
        /** The id the next added child gets. */
        int nextStudentDataId = 3101;
    }

    /** JSON "data" of parentBindChildren, bindNewUser and editStuInfo (the app's request beans). */
    static class Posted {
        String studentName;
        String url;
        String birthday;
        String phone;
        String parentName;
        String idCardNo;
        String nickName;
        String sex;
        String classId;
        List<Binding> authorizationUser;
    }

    static class Binding {
        String userId;
    }

    private static final Gson GSON = new Gson();

    private ChildApi() {
    }

    static void register(final CloudServer server) {
        final Store store = server.store();
        final Data data = store.area("cards", Data.class);
        final String p = CampusApi.C + "parent/";

        server.route(p + "parentBindChildren", request -> {
            Posted posted = posted(request);
            if (posted.studentName == null || posted.studentName.trim().isEmpty()) {
                throw new ApiException(ApiException.BAD_PARAMETER, "请输入学生姓名");
            }
            Store.Child child = newChild(data, store, request.account(), posted.studentName.trim(), posted.birthday);
            child.avatar = posted.url;
            return null;
        });

        server.route(p + "inviteBind", request -> {
            Store.Child child = store.child(request);
            Store.SchoolClass c = store.schoolClass(child.classId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("studentDataId", child.studentDataId);
            bean.put("studentName", child.studentName);
            bean.put("nickName", data.nickNames.get(String.valueOf(child.studentDataId)));
            bean.put("url", server.url(child.avatar));
            bean.put("idCardNo", child.idCardNo);
            bean.put("birthday", child.birthday);
            bean.put("healthCardNo", child.healthCardNo);
            bean.put("braceletCardNo", child.braceletCardNo);
            bean.put("sex", String.valueOf(child.sex));
            bean.put("classId", child.classId);
            bean.put("className", c == null ? null : c.className);
            List<Map<String, Object>> users = new ArrayList<>();
            for (Store.Binding b : child.parents) {
                Store.Account parent = store.accountById(b.userId);
                if ("1".equals(b.ifInvite) && parent != null) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("userId", b.userId);
                    user.put("parentName", data.parentNames.get(child.studentDataId + "/" + b.userId));
                    user.put("phone", parent.phone);
                    users.add(user);
                }
            }
            bean.put("authorizationUser", users);
            return bean;
        });

        // The profile as the details screen saves it; invited parents left out of authorizationUser lose the child.
        server.route(p + "editStuInfo", request -> {
            Store.Child child = store.child(request);
            Posted posted = posted(request);
            child.avatar = posted.url;
            child.idCardNo = posted.idCardNo;
            child.birthday = posted.birthday;
            if (posted.sex != null && posted.sex.matches("\\d+")) {
                child.sex = Integer.parseInt(posted.sex);
            }
            data.nickNames.put(String.valueOf(child.studentDataId), posted.nickName);
            List<String> kept = new ArrayList<>();
            for (Binding b : posted.authorizationUser == null ? new ArrayList<Binding>() : posted.authorizationUser) {
                kept.add(b.userId);
            }
            for (Iterator<Store.Binding> it = child.parents.iterator(); it.hasNext(); ) {
                Store.Binding b = it.next();
                if ("1".equals(b.ifInvite) && !kept.contains(b.userId)) {
                    it.remove();
                }
            }
            return null;
        });

        server.route(p + "bindNewUser", request -> {
            Store.Child child = store.child(request);
            Posted posted = posted(request);
            Store.Account parent = posted.phone == null ? null : store.accountByName(posted.phone.trim());
            if (parent == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "该手机号未注册");
            }
            if (store.binding(child, parent) != null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "该用户已绑定此学生");
            }
            Store.Binding b = new Store.Binding();
            b.userId = parent.userId;
            b.ifInvite = "1";
            child.parents.add(b);
            data.parentNames.put(child.studentDataId + "/" + parent.userId, posted.parentName);
            return null;
        });

        // The parent lets the child go; the child and its cards stay with any other parent.
        server.route(p + "unbund", request -> {
            Store.Child child = store.child(request);
            child.parents.remove(store.binding(child, request.account()));
            return null;
        });

        server.route(p + "validateMyUserCard", request -> {
            String cardNo = request.require("cardNo").trim();
            Card card = card(data, cardNo);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("deviceType", card == null ? 0 : card.deviceType);
            info.put("cardNo", cardNo);
            info.put("status", card == null ? INVALID : holder(store, cardNo) == null ? FREE : BOUND);
            return info;
        });

        server.route(p + "validateUserCard", request -> {
            Card card = freeCard(data, store, request.require("cardNo").trim());
            if (!store.school.schoolId.equals(card.schoolId)) {
                throw new ApiException(ApiException.BAD_PARAMETER, "该卡不属于任何学校");
            }
            Map<String, Object> school = new LinkedHashMap<>();
            school.put("schoolId", Integer.parseInt(store.school.schoolId));
            school.put("schoolName", store.school.schoolName);
            return school;
        });

        server.route(p + "getBindClassList", request -> {
            if (!store.school.schoolId.equals(request.require("schoolId").trim())) {
                throw new ApiException(ApiException.BAD_PARAMETER, "学校不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.SchoolClass c : store.school.classes) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("classDataId", Integer.parseInt(c.classId));
                info.put("className", c.className);
                list.add(info);
            }
            return list;
        });

        // The parent's children that carry no card of this card's type yet.
        server.route(p + "getUnbindStudentList", request -> {
            Card card = freeCard(data, store, request.require("cardNo").trim());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Child child : store.childrenOf(request.account())) {
                String carried = card.deviceType == BRACELET ? child.braceletCardNo : child.healthCardNo;
                if (carried == null || carried.isEmpty()) {
                    Map<String, Object> student = new LinkedHashMap<>();
                    student.put("studentDataId", child.studentDataId);
                    student.put("studentName", child.studentName);
                    student.put("url", server.url(child.avatar));
                    list.add(student);
                }
            }
            return list;
        });

        // A new child of the card's school, in the class picked, carrying the card.
        server.route(p + "submitBindData", request -> {
            Card card = freeCard(data, store, request.require("cardNo").trim());
            String classId = request.require("classDataId").trim();
            if (!store.school.schoolId.equals(request.require("schoolId").trim()) || store.schoolClass(classId) == null) {
                throw new ApiException(ApiException.BAD_PARAMETER, "班级不存在");
            }
            Store.Child child = newChild(data, store, request.account(), request.require("studentName").trim(),
                    request.require("birthday"));
            child.sex = request.requireInt("sex");
            child.classId = classId;
            carry(child, card);
            return null;
        });

        // The card moves onto one of the parent's children, in place of the one it carried.
        server.route(p + "submitDeviceBindData", request -> {
            Store.Child child = store.child(request);
            carry(child, freeCard(data, store, request.require("cardNo").trim()));
            return null;
        });
    }

    private static Posted posted(Request request) {
        Posted posted = GSON.fromJson(request.require("data"), Posted.class);
        if (posted == null) {
            throw new ApiException(ApiException.BAD_PARAMETER, "缺少参数data");
        }
        return posted;
    }

    private static Store.Child newChild(Data data, Store store, Store.Account parent, String name, String birthday) {
        Store.Child child = new Store.Child();
        child.studentDataId = data.nextStudentDataId++;
        child.studentName = name;
        child.birthday = birthday;
        child.braceletCardNo = "";
        child.healthCardNo = "";
        child.idCardNo = "";
        Store.Binding b = new Store.Binding();
        b.userId = parent.userId;
        child.parents.add(b);
        store.children.add(child);
        return child;
    }

    private static void carry(Store.Child child, Card card) {
        if (card.deviceType == BRACELET) {
            child.braceletCardNo = card.cardNo;
        } else {
            child.healthCardNo = card.cardNo;
        }
    }

    private static Card card(Data data, String cardNo) {
        for (Card c : data.cards) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    /** The known card no child carries yet. */
    private static Card freeCard(Data data, Store store, String cardNo) {
        Card card = card(data, cardNo);
        if (card == null) {
            throw new ApiException(ApiException.BAD_PARAMETER, "无效设备");
        }
        if (holder(store, cardNo) != null) {
            throw new ApiException(ApiException.BAD_PARAMETER, "该卡已被绑定");
        }
        return card;
    }

    /** The child that carries the card number, or null. */
    private static Store.Child holder(Store store, String cardNo) {
        for (Store.Child c : store.children) {
            if (cardNo.equals(c.braceletCardNo) || cardNo.equals(c.healthCardNo)) {
                return c;
            }
        }
        return null;
    }
}
