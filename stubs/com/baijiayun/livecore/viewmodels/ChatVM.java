/*
 * The loaded history and each sent message go into one list, and every change pushes a fresh copy
 * of that list through a BehaviorSubject, so a late subscriber still gets the latest list.
 * sendMessage first emits the message on the receive subject, which reaches current subscribers
 * only.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the BJY live chat: the room's messages so far, and what the user sends, which the
 * room hands back as received (as the real service echoes it) before the whole list changes.
 */
public class ChatVM {
    private final LPUserModel me;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final List<Expression> expressions = new ArrayList<>();
    private final BehaviorSubject<List<IMessageModel>> dataChange = BehaviorSubject.create();
    private final PublishSubject<IMessageModel> receive = PublishSubject.create();

    public ChatVM(LPUserModel me) {
        this.me = me;
    }

    /** The room's chat so far and its expressions, as the media service told them. */
    public void load(JSONArray history, JSONArray expressionList) {
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject message = history.optJSONObject(i);
            messages.add(new Message(message.optString("content"), LPUserModel.from(message.optJSONObject("from"))));
        }
        for (int i = 0; expressionList != null && i < expressionList.length(); i++) {
            JSONObject e = expressionList.optJSONObject(i);
            expressions.add(new Expression(e.optString("name"), e.optString("key"), e.optString("nameEn"), e.optString("url")));
        }
        dataChange.onNext(new ArrayList<>(messages));
    }

    public void sendMessage(String content) {
        Message message = new Message(content, me);
        messages.add(message);
        receive.onNext(message);
        dataChange.onNext(new ArrayList<>(messages));
    }

    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return dataChange;
    }

    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receive;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    static class Message implements IMessageModel {
        private final String content;
        private final LPUserModel from;

        Message(String content, LPUserModel from) {
            this.content = content;
            this.from = from;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public LPUserModel getFrom() {
            return from;
        }
    }

    public static class Expression {
        private final String name, key, nameEn, url;

        Expression(String name, String key, String nameEn, String url) {
            this.name = name;
            this.key = key;
            this.nameEn = nameEn;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getUrl() {
            return url;
        }
    }
}
