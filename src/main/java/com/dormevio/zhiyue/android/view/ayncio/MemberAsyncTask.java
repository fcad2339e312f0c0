/*
 * Wraps each member-account call on ZhiyueModel (SMS codes, phone change, code login,
 * verification, password set and change, account creation, binding, confirmation and checks) in a
 * fresh one-shot async task that is built, given the caller's callback and executed at once. Three
 * task families are used: GenericAsyncTask and ActionTask, defined elsewhere, and the private Task
 * hierarchy here, where ActionMessageTask fills Result.message and AppStartupTask fills
 * Result.appStartup. Each private task calls Callback.onBegin before running, then the handle
 * overload that matches the value its subclass produces, passing any caught exception alongside.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessageWithToken;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class MemberAsyncTask {
    /**
     * Shared by every task this class starts; each task's query runs against it.
     */
    final ZhiyueModel zhiyueModel;

    public MemberAsyncTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * Exceptions from the model are caught inside query and stored in result.e, so query itself
     * does not throw them; count becomes 1 only when the model call returns.
     */
    public void memberSendSms(final int type, final String phone,
                              final String send, final String voiceCode, GenericAsyncTask.Callback callback) {
        new GenericAsyncTask<VoSendSmsResult>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberSendSms(type, phone, send,
                            voiceCode);
                    result.count = 1;
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    /**
     * Unlike the SMS, code-login and confirm wrappers, this one leaves result.count untouched on
     * success.
     */
    public void memberChangePhone(final String phone, final String code, final boolean isNavi, final boolean fixNavi, GenericAsyncTask.Callback callback) {
        new GenericAsyncTask<AppStartup>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberChangePhone(phone, code, isNavi, fixNavi);
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    /**
     * Same pattern as memberSendSms: errors land in result.e, and count is set to 1 only on
     * success.
     */
    public void memberCodeLogin(final String phone, final String code,
                                final boolean navi, final boolean fixNav, GenericAsyncTask.Callback callback) {

        new GenericAsyncTask<AppStartup>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberCodeLogin(phone, code, navi, fixNav);
                    result.count = 1;
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    /**
     * Two-argument verification; the overload below adds a targetId and forwards all three values
     * to the model.
     */
    public void memberVerify(final String phone, final String code, GenericAsyncTask.Callback<MemberVerifyMeta> callback) {
        new GenericAsyncTask<MemberVerifyMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberVerify(phone, code);
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    public void memberVerify(final String phone, final String code, final String targetId, GenericAsyncTask.Callback<MemberVerifyMeta> callback) {
        new GenericAsyncTask<MemberVerifyMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberVerify(phone, code, targetId);
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    /**
     * Uses ActionMessageTask, so the callback receives handle(Exception, ActionMessage).
     */
    public void memberSetPwd(final String phone, final String code,
                             final String password, Callback callback) {
        new MemberSetPwdTask(phone, code, password).setCallback(callback)
                .execute();
    }

    public void memberChgPwd(final String old, final String password,
                             Callback callback) {
        new MemberChgPwdTask(old, password).setCallback(callback).execute();
    }

    /**
     * Uses AppStartupTask, so the callback receives handle(Exception, AppStartup), and the
     * ActionMessage overload is not called.
     */
    public void memberCreate(final String phone, final String nick,
                             final String password, final String code, final String avatar,
                             final boolean navi, final boolean fixNav, Callback callback) {
        new MemberCreateTask(phone, nick, password, code, avatar, navi, fixNav)
                .setCallback(callback).execute();
    }

    /**
     * Although it takes the same inputs as memberCreate plus a targetId, this runs an
     * ActionMessageTask. The callback therefore gets handle(Exception, ActionMessage) with an
     * ActionMessageWithToken rather than an AppStartup.
     */
    public void memberBind(final String phone, final String nick,
                           final String password, final String code, final String targetId,
                           final boolean navi, final boolean fixNav, Callback callback) {
        new MemberBindTask(phone, nick, password, code, targetId, navi, fixNav)
                .setCallback(callback).execute();
    }

    /**
     * Like memberCreate but without a phone, and run through GenericAsyncTask, so its callback
     * type differs from memberCreate's.
     */
    public void memberConfirm(final String nick,
                              final String password, final String code, final String avatar,
                              final boolean navi, final boolean fixNav, GenericAsyncTask.Callback callback) {
        new GenericAsyncTask<AppStartup>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    result.result = zhiyueModel.memberConfirm(nick, password, code, avatar,
                            navi, fixNav);
                    result.count = 1;
                } catch (Exception e) {
                    result.e = e;
                }
            }
        }.setCallback(callback).execute();
    }

    /**
     * Runs through ActionTask with its ActionCallback rather than this class's Callback.
     */
    public void memberCheck(final String code,
                            ActionTask.ActionCallback callback) {
        new ActionTask() {
            @Override
            protected ActionMessage query() throws Exception {
                return zhiyueModel.memberCheck(code);
            }
        }.setCallback(callback).execute();
    }

    public void memberCheckPhone(final String phone,
                                 ActionTask.ActionCallback callback) {
        new ActionTask() {
            @Override
            protected ActionMessage query() throws Exception {
                return zhiyueModel.memberCheckPhone(phone);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Implementers must supply both handle overloads even though a given task calls only one of
     * them. Which one is called depends on whether the task is an ActionMessageTask or an
     * AppStartupTask.
     */
    public static interface Callback {
        public void handle(Exception e, ActionMessage actionMessage);

        public void handle(Exception e, AppStartup appStartup);

        void onBegin();
    }

    /**
     * Base of the private tasks: it stores the callback, fires onBegin before the run, and by
     * default reports Result.message.
     */
    private abstract class Task extends
            AsyncTask<Void, Void, MemberAsyncTask.Result> {
        Callback callback;

        public Task setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * onBegin is called before doInBackground, so it always precedes handle for the same task;
         * a null callback skips it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            if (callback != null) {
                // The overload is chosen at compile time from the field's declared type, so this
                // always calls handle(Exception, ActionMessage), even when message is null.
                callback.handle(result.e, result.message);
            }
        }

    }

    private abstract class ActionMessageTask extends Task {

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                // A failure leaves message null and records the exception, which is also printed
                // to standard error.
                result.message = query();
            } catch (Exception e) {
                e.printStackTrace();
                result.e = e;
            }
            return result;
        }

        protected abstract ActionMessage query() throws Exception;

    }

    private abstract class AppStartupTask extends Task {

        @Override
        protected Result doInBackground(Void... params) {
            Result result = new Result();
            try {
                result.appStartup = query();
            } catch (Exception e) {
                e.printStackTrace();
                result.e = e;
            }
            return result;
        }

        protected abstract AppStartup query() throws Exception;

        /**
         * Overrides the base delivery so that the AppStartup overload of handle is called instead
         * of the ActionMessage one.
         */
        @Override
        protected void onPostExecute(Result result) {
            if (callback != null) {
                callback.handle(result.e, result.appStartup);
            }
        }

    }

    /**
     * The arguments are captured as fields because query runs later, after memberSetPwd has
     * returned.
     */
    private class MemberSetPwdTask extends ActionMessageTask {
        final String phone;
        final String code;
        final String password;

        private MemberSetPwdTask(String phone, String code, String password) {
            this.phone = phone;
            this.code = code;
            this.password = password;
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.memberSetPwd(phone, code, password);
        }
    }

    private class MemberChgPwdTask extends ActionMessageTask {
        final String old;
        final String password;

        private MemberChgPwdTask(String old, String password) {
            this.old = old;
            this.password = password;
        }

        @Override
        protected ActionMessage query() throws Exception {
            return zhiyueModel.memberChgPwd(old, password);
        }
    }

    private class MemberCreateTask extends AppStartupTask {
        final String phone;
        final String nick;
        final String password;
        final String code;
        final String avatar;
        final boolean navi;
        final boolean fixNav;

        private MemberCreateTask(String phone, String nick, String password,
                                 String code, String avatar, boolean navi, boolean fixNav) {
            this.phone = phone;
            this.nick = nick;
            this.password = password;
            this.code = code;
            this.avatar = avatar;
            this.navi = navi;
            this.fixNav = fixNav;
        }

        @Override
        protected AppStartup query() throws Exception {
            return zhiyueModel.memberCreate(phone, nick, password, code, avatar,
                    navi, fixNav);
        }
    }

    /**
     * The constructor takes targetId before the two navigation flags, matching the order
     * memberBind uses.
     */
    private class MemberBindTask extends ActionMessageTask {
        final String phone;
        final String nick;
        final String password;
        final String code;
        final boolean navi;
        final boolean fixNav;
        final String targetId;

        private MemberBindTask(String phone, String nick, String password,
                               String code, String targetId, boolean navi, boolean fixNav) {
            this.phone = phone;
            this.nick = nick;
            this.password = password;
            this.code = code;
            this.navi = navi;
            this.fixNav = fixNav;
            this.targetId = targetId;
        }

        /**
         * Covariant return: the ActionMessageWithToken is stored in Result.message as an
         * ActionMessage.
         */
        @Override
        protected ActionMessageWithToken query() throws Exception {
            return zhiyueModel.memberBind(phone, nick, password, code, targetId,
                    navi, fixNav);
        }
    }

    /**
     * Shared by both private task families; a given task fills either appStartup or message, never
     * both, plus e on failure.
     */
    public static class Result {
        public AppStartup appStartup;
        public Exception e;
        public ActionMessage message;
    }

}
