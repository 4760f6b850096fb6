/*
 * Sets up the app's shared services once per process as it starts: HTTP, image loading, Qiniu
 * uploads, Umeng push, Rong IM, and a remote config fetch. The static instance is stored first,
 * because the push callbacks, IM callbacks and config fetch all read it later. IM setup runs only
 * in the main process or the Rong push process, while the other steps run in every process. Both
 * notification paths, Rong pushes and Umeng messages, build sound, vibration and light defaults
 * from the same two stored push preferences. The user and group providers answer from local caches
 * and fill them from the network on a miss.
 */
package com.velnorel.youbiquan.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.android.volley.extend.VolleyClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.db.GroupCacheManager;
import com.velnorel.youbiquan.db.UserCacheManager;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.entity.SystemConfig;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.Map;

public class CustomApplication extends MultiDexApplication {

    /**
     * Singleton handle assigned in onCreate; it is null until onCreate has run.
     */
    private static CustomApplication mAppContext;
    private PushAgent mPushAgent;

    /**
     * Created in initQiNiu during onCreate, so the getter returns null before that point.
     */
    private UploadManager mUploadManager;

    public UploadManager getUploadManager() {
        return mUploadManager;
    }

    public static CustomApplication getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the init calls, since loadConfig and the notification callbacks pass
        // mAppContext to the preference and builder calls.
        mAppContext = this;
        AppContext.setAppContext(this);
        VolleyClient.getInstance().init(this);
        initImageLoader();
        initQiNiu();
        initPush();

        //初始化im相关配置
        initIM();
        //加载配置
        loadConfig();
    }

    /**
     * Asynchronous fetch whose fields are copied into preferences under four fixed keys for
     * readers elsewhere. When response.success() is false nothing is written, so values stored by
     * an earlier launch stay in effect.
     */
    private void loadConfig() {
        YbqApiClient.getConfig(mAppContext,new ResponseListener<DataResponse<SystemConfig>>() {
            @Override
            protected void onSuccess(DataResponse<SystemConfig> response) {
                if (response.success()) {
                    SystemConfig systemConfig = response.getData();
                    //存储刷新间隔
                    int refreshInterval = systemConfig.getRefreshInterval();
                    CommonStatusPrefManager.saveIntInfo(mAppContext,
                            "collection_refresh_interval", refreshInterval);
                    //存储手机端信息反馈话题ID
                    long feedBackTopic = systemConfig.getFeedBackTopic();
                    CommonStatusPrefManager.saveLongInfo(mAppContext,
                            "feedback_topic_id", feedBackTopic);
                    //存储首页刷新间隔
                    int updateHomeInterval = systemConfig.getUpdateHomeInterval();
                    CommonStatusPrefManager.saveIntInfo(mAppContext,
                            "home_page_refresh_interval", updateHomeInterval);
                    //存储买卖刷新间隔
                    int tradeRefreshInterval = systemConfig.getTradeRefreshInterval();
                    CommonStatusPrefManager.saveIntInfo(mAppContext,
                            "trade_refresh_interval", tradeRefreshInterval);
                }
            }
        });
    }

    private void initIM() {
        // A process whose name equals the package name is the main process; "io.rong.push" is the
        // Rong push process. Any other process skips all IM setup. A null process name fails both
        // checks, so IM setup is skipped then too.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {

            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int i) {
                    //通过 return true 屏蔽UI处理
                    return true;
                }
            });
            // Builds the app's own system notification for Rong push messages and returns true on
            // every path, including the exception path.
            RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
                @Override
                public boolean onReceivePushMessage(PushNotificationMessage msg) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    try {
                        Conversation.ConversationType conversationType = msg.getConversationType();

                        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                                .appendQueryParameter("targetId", msg.getTargetId()).build();
                        intent.setData(uri);

                        // With request code 0, PendingIntents are told apart by the intent's data
                        // URI. A push for the same conversation updates the existing
                        // PendingIntent, while another conversation gets its own.
                        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // Maps the two stored preferences to defaults. Both true gives
                        // DEFAULT_ALL. Voice alone gives DEFAULT_SOUND, which also drops the
                        // lights. Vibrate alone gives DEFAULT_VIBRATE. Neither keeps
                        // DEFAULT_LIGHTS.
                        int defaults = Notification.DEFAULT_LIGHTS;
                        boolean pushVoice = CommonStatusPrefManager.getPushVoice(mAppContext);
                        boolean pushVibrate = CommonStatusPrefManager.getPushVibrate(mAppContext);
                        if (pushVoice && pushVibrate) {
                            defaults = Notification.DEFAULT_ALL;
                        } else if (pushVoice) {
                            defaults = Notification.DEFAULT_SOUND;
                        } else if (pushVibrate) {
                            defaults = Notification.DEFAULT_VIBRATE;
                        }

                        Notification notification = new NotificationCompat.Builder(mAppContext)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setSmallIcon(R.drawable.small_logo_icon)
                            .setTicker(msg.getSenderName() + "：" + msg.getPushContent())
                            .setContentTitle(msg.getTargetUserName())
                            .setContentText(msg.getPushContent())
                            .setContentIntent(pendingIntent)
                            .setDefaults(defaults)
                            .setAutoCancel(true)
                            .build();
                        NotificationManager nm = (NotificationManager) RongContext.getInstance()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 0 makes each new push replace the previous notification
                        // instead of stacking.
                        nm.notify(0, notification);
                    } catch (Exception e) {
                        // Any failure is only printed, for example a null conversation type
                        // throwing on getName(). No notification is shown, yet the listener still
                        // returns true.
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // Returns a UserInfo at once only when the user is already in the local cache. On a
            // miss it returns null and starts a network fetch. That fetch saves the user to the
            // cache and pushes the result into RongIM through refreshUserInfoCache, so the SDK
            // picks it up later.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    UserInfo userInfo = null;
                    L.i("rong---getUserInfo");
                    // Zero acts as a "no valid id" marker. An empty id, a non-numeric id such as
                    // "abc" (the parse fails and the value stays 0) or the id "0" all return null
                    // without any lookup.
                    long parseLongUserId = 0;
                    if ( !TextUtils.isEmpty( userId )) {
                        try {
                            parseLongUserId = Long.parseLong( userId );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ( parseLongUserId != 0 ) {
                            // The cache is queried with the original string id, while the network
                            // call below uses the parsed long.
                            User user = UserCacheManager.getInstance( getAppContext() ).getUserInfo( userId );
                            if ( user == null ) {
                                //通过网络获取数据
                                UserApiClient.getUserInfoByUid( getAppContext(), parseLongUserId, "network_only", new ResponseListener<DataResponse<BizUser>>() {
                                    protected void onSuccess(DataResponse<BizUser> response) {
                                        if (response.success()) {
                                            BizUser data = response.getData();
                                            if ( data != null ) {
                                                User user = data.getUser();
                                                if ( user != null ) {
                                                    UserCacheManager.getInstance(getAppContext()).saveUser(user);
                                                    // An empty avatar gives a null portrait URI rather
                                                    // than parsing an empty string.
                                                    Uri userImgUri = null;
                                                    if ( !TextUtils.isEmpty( user.getAvatar() ) ) {
                                                        userImgUri = Uri.parse( user.getAvatar() );
                                                    }
                                                    // The callback runs after getUserInfo has already
                                                    // returned null, so the SDK only sees this user
                                                    // through this refresh.
                                                    if (RongIM.getInstance() != null) {
                                                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(LongUtils.parseToStr(user.getUserId()),
                                                                user.getUserName(), userImgUri ));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                Uri userImgUri = null;
                                if ( !TextUtils.isEmpty( user.getAvatar() ) ) {
                                    userImgUri = Uri.parse( user.getAvatar() );
                                }
                                userInfo = new UserInfo( LongUtils.parseToStr( user.getUserId() ),
                                        user.getUserName(),
                                        userImgUri );
                            }
                        }
                    }
                    return userInfo;
                }
            }, true);
            // Mirrors the user provider for groups: a cache hit returns a Group at once. A miss
            // returns null, fetches the group detail, saves it to the group cache and refreshes
            // the SDK's group cache.
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String groupId) {
                    Group group = null;
                    long parseLongGroupId = 0;
                    if ( !TextUtils.isEmpty( groupId )) {
                        try {
                            parseLongGroupId = Long.parseLong( groupId );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // As with users, an empty, unparseable or zero group id returns null with
                        // no cache or network lookup.
                        if ( parseLongGroupId != 0 ) {
                            //从缓存中读取群组信息
                            Usergroup groupInfo = GroupCacheManager.getInstance( getAppContext()).getGroupInfo( groupId );
                            if ( groupInfo == null ) {
                                IMApiClient.getGroupDetail( getAppContext(), parseLongGroupId, "network_only", new ResponseListener<DataResponse<BizUserGroup>>() {
                                    protected void onSuccess(DataResponse<BizUserGroup> response) {
                                        if (response.success()) {
                                            BizUserGroup data = response.getData();
                                            if ( data != null ) {
                                                Usergroup userGroup = data.getUserGroup();
                                                if ( userGroup != null ) {
                                                    GroupCacheManager.getInstance( getAppContext()).saveGroup( userGroup );
                                                    Uri groupImgUri = null;
                                                    if ( !TextUtils.isEmpty(userGroup.getPortraituri()) ) {
                                                        groupImgUri = Uri.parse( userGroup.getPortraituri() );
                                                    }
                                                    if (RongIM.getInstance() != null) {
                                                        RongIM.getInstance().refreshGroupInfoCache( new Group(LongUtils.parseToStr(userGroup.getUsergroupid()),
                                                                userGroup.getGroupname(), groupImgUri));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                Uri groupImgUri = null;
                                if ( !TextUtils.isEmpty(groupInfo.getPortraituri()) ) {
                                    groupImgUri = Uri.parse( groupInfo.getPortraituri() );
                                }
                                group = new Group( LongUtils.parseToStr( groupInfo.getUsergroupid() ),
                                        groupInfo.getGroupname(), groupImgUri );
                            }
                        }
                    }
                    return group;
                }
            }, true );
        }
    }

    /**
     * 初始化推送相关
     */
    private void initPush() {
        // Registers the click handler and message handler on the agent before enable() is called.
        mPushAgent = PushAgent.getInstance(this);
        MobclickAgent.updateOnlineConfig(this);
        mPushAgent.setMuteDurationSeconds(20);
        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // Only a click (clickOrDismiss true) is routed through the extra fields. A dismiss
                // falls back to the default Umeng handling.
                if ( !uMessage.clickOrDismiss ) {
                    super.handleMessage( context, uMessage );
                } else {
                    Map<String, String> extra = uMessage.extra;
                    // When the extras are missing or empty, a click does nothing further and the
                    // default handling is not called either.
                    if ( extra != null && extra.size() != 0 ) {
                        String objType = extra.get("objType");
                        String objId = extra.get("objId");
                        // A missing or non-numeric objType fails to parse and is passed as 0.
                        // objId is passed as-is and may be null.
                        int intObjType = 0;
                        try {
                            intObjType = Integer.parseInt(objType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CustomJumpManager.handlePush( context, intObjType, objId );
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler( umengNotificationClickHandler );
        // The first two overrides only delegate to the defaults. Only getNotification changes how
        // a message is shown.
        UmengMessageHandler umengMessageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Uses the same preference-to-defaults mapping as the Rong push path, so both
                // notification sources honour the sound and vibration settings the same way.
                int defaults;
                defaults = Notification.DEFAULT_LIGHTS;
                boolean pushVoice = CommonStatusPrefManager.getPushVoice(mAppContext);
                boolean pushVibrate = CommonStatusPrefManager.getPushVibrate(mAppContext);
                if (pushVoice && pushVibrate) {
                    defaults = Notification.DEFAULT_ALL;
                } else if (pushVoice) {
                    defaults = Notification.DEFAULT_SOUND;
                } else if (pushVibrate) {
                    defaults = Notification.DEFAULT_VIBRATE;
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mAppContext);
                builder.setContentTitle(uMessage.title);
                builder.setContentText(uMessage.text);
                builder.setSmallIcon(R.drawable.small_logo_icon);
                builder.setAutoCancel(true);
                //添加默认设置推送时是否伴有声音、震动和呼吸灯
                builder.setDefaults(defaults);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                return builder.build();
            }
        };
        mPushAgent.setMessageHandler(umengMessageHandler);
        // Both handlers are registered above, so they are in place when push is switched on here.
        mPushAgent.enable();
    }

    /**
     * 初始化七牛云
     */
    private void initQiNiu() {
        mUploadManager = new UploadManager();
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // The memory cache gets a quarter of the maximum heap, with a floor of 5 MB. A 256 MB heap
        // gives 64 MB. A 16 MB heap gives 4 MB, which is below the floor, so 5 MB is used.
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 4);
        int maxLruMemory = 5 * 1024 * 1024;
        int maxSize = Math.max(memClass, maxLruMemory);

        // Four loader threads run at priority 3. LIFO order loads the most recently requested
        // images first, such as rows that have just scrolled into view. Disk cache files are named
        // by the MD5 of the image key.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(3)
                .memoryCache(new LruMemoryCache(maxSize))
                .threadPoolSize(4)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取当前进程名字
     */
    public static String getCurProcessName( Context context ) {
        // Looks up this process's pid among the running app processes and returns that entry's
        // name. It returns null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
