// Stand-in for the app's cloud API (stubs/server): the message paths /v1/app/cms/message/* (MessageApiService).
// Seed key "tasks" (TaskApi.Data), list "messages": each account's messages with their type (messageType), the
// child and the data they tell of (businessParam "studentDataId-typeCode") and a read flag (readed 1 unread,
// 0 read); reads and deletes are kept. Keys follow the app's MessageTypeBean.
package server;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {

    static final String M = "/v1/app/cms/message/";

    static class Message {
        int messageId;
        String userId;
        int messageType;
        String title;
        String description;
        String businessParam;
        int hoursAgo;
        int readed = 1;
        /** UTC "yyyy-MM-dd HH:mm:ss", from hoursAgo on first use. */
        String createTimeString;
    }

    private MessageApi() {
    }

    static void register(CloudServer server) {
        final Store store = server.store();

        // The account's messages of the type asked for, newest first, a page at a time.
        server.route(M + "getListByPage", request -> {
            String type = request.param("messageType");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message m : messages(store)) {
                if (m.userId.equals(request.account().userId)
                        && (type == null || type.isEmpty() || String.valueOf(m.messageType).equals(type))) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("messageId", m.messageId);
                    bean.put("title", m.title);
                    bean.put("description", m.description);
                    bean.put("readed", m.readed);
                    bean.put("businessParam", m.businessParam);
                    bean.put("createTimeString", m.createTimeString);
                    list.add(bean);
                }
            }
            list.sort((a, b) -> ((String) b.get("createTimeString")).compareTo((String) a.get("createTimeString")));
            return Store.page(list, request);
        });

        server.route(M + "msgReaded", request -> {
            message(store, request).readed = 0;
            return null;
        });

        server.route(M + "delete", request -> {
            messages(store).remove(message(store, request));
            return null;
        });
    }

    private static List<Message> messages(Store store) {
        List<Message> messages = store.area("tasks", TaskApi.Data.class).messages;
        for (Message m : messages) {
            if (m.createTimeString == null) {
                m.createTimeString = LocalDateTime.now(ZoneOffset.UTC).minusHours(m.hoursAgo)
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }
        }
        return messages;
    }

    /** The signed-in account's message of the parameter messageId. */
    private static Message message(Store store, Request request) {
        int id = request.requireInt("messageId");
        for (Message m : messages(store)) {
            if (m.messageId == id && m.userId.equals(request.account().userId)) {
                return m;
            }
        }
        throw new ApiException(ApiException.BAD_PARAMETER, "消息不存在");
    }
}
