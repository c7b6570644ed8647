/*
 * Sends each request with OkHttp and parses the body into a BaseEntitys with Gson. The request
 * code serves as both the URL path under BASE_URL and the key into DATA_TYPES that chooses the
 * data type; codes starting with ChapterQuestion/Get are parsed as TestListInfo instead. Each call
 * blocks on whatever thread subscribes, so observers must subscribe off the main thread, where
 * Android forbids network access.
 */
package com.example.ganzhou.gzylxue.mvp.model;

import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.mvp.contract.LreContract;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookChapterListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExamCenterListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExamResultBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExercisesListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.LoginBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.NotifyListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.StudyRecordBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestListInfo;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TrainClassListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.VersionCodeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request map as JSON to the API under its request code and reads the reply
 * {"statusCode":0,"info":"...","data":...}, with data of the type that code answers with.
 */
public class LreModel implements LreContract.Model {

    /**
     * Every request code is appended directly to this URL, so it has to end with a slash.
     */
    private static final String BASE_URL = "http://api.host.example/api/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A code that is missing from this table still parses, with data in Gson's default form for
     * Object: maps, lists, strings and doubles.
     */
    private static final Map<String, Type> DATA_TYPES = new HashMap<>();
    /**
     * Created on first use and then reused for every request, so all requests share one client and
     * its connection pool.
     */
    private static OkHttpClient client;
    private final Gson gson = new Gson();

    static {
        DATA_TYPES.put("UsersInfo/GetdlGuidById", String.class);
        DATA_TYPES.put("UsersInfo/Login", LoginBean.class);
        // The anonymous TypeToken subclasses keep the List element type, which List.class alone
        // would lose to erasure.
        DATA_TYPES.put("Trainclass/GetUsersTrainClass_dzs", new TypeToken<List<TrainClassListBean>>() { }.getType());
        DATA_TYPES.put("Notice/GetListByPage_dzs", new TypeToken<List<NotifyListBean>>() { }.getType());
        DATA_TYPES.put("APPVersions/GetLatestVersions", VersionCodeBean.class);
        DATA_TYPES.put("Trainclass/GetUsersLearn", new TypeToken<List<StudyRecordBean>>() { }.getType());
        DATA_TYPES.put("Trainclass/GetTrainPracticeeBook", new TypeToken<List<ExercisesListBean>>() { }.getType());
        DATA_TYPES.put("Trainclass/GetTraineBook", new TypeToken<List<BookListBean>>() { }.getType());
        DATA_TYPES.put("Trainclass/GetExamCenterList", new TypeToken<List<ExamCenterListBean>>() { }.getType());
        DATA_TYPES.put("eBookChapter/GetUserChapterList", new TypeToken<List<BookChapterListBean>>() { }.getType());
        DATA_TYPES.put("ChapterQuestion/SaveExamsQuestion", ExamResultBean.class);
        DATA_TYPES.put("Trainclass/CreateUserCert", String.class);
    }

    /**
     * Synchronized because requests may start from several threads at once; without it, two
     * clients could be created.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Raw, so that the caller's observer decides the data type.
     */
    public Observable postAllData(final Map<String, Object> map, final String requestCode) {
        // Nothing is sent until something subscribes, and each new subscription sends the request
        // again.
        return Observable.create(new ObservableOnSubscribe<BaseEntitys>() {
            @Override
            public void subscribe(ObservableEmitter<BaseEntitys> emitter) {
                try {
                    // post blocks until the reply has been parsed, and onComplete follows that
                    // single item.
                    emitter.onNext(post(map, requestCode));
                    emitter.onComplete();
                } catch (Exception e) {
                    // a request disposed with its screen drops its error
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /**
     * "home_code": the first map asks for the user's classes, the second for the notices, and the
     * latest version is asked too. Each reply is emitted on its own.
     */
    @SuppressWarnings("unchecked")
    public Observable postAllMergeData(List<Map<String, Object>> list, String requestCode) {
        // The list must contain at least two maps, or get throws before anything is sent. The
        // sources have no scheduler of their own, so merge subscribes to them one after another on
        // the subscribing thread, and the replies arrive in the listed order. A failure in any one
        // of them ends the merged stream with that error.
        return Observable.merge(postAllData(list.get(0), "Trainclass/GetUsersTrainClass_dzs"),
                postAllData(list.get(1), "Notice/GetListByPage_dzs"),
                postAllData(new HashMap<String, Object>(), "APPVersions/GetLatestVersions"));
    }

    private BaseEntitys post(Map<String, Object> map, String requestCode) throws IOException {
        // The map is sent as the JSON body, so the empty map used for the version check sends {}.
        Request request = new Request.Builder()
                .url(BASE_URL + requestCode)
                .post(RequestBody.create(JSON, gson.toJson(map)))
                .build();
        // try-with-resources closes the response and its body on every path, including the throw
        // for a non-2xx status.
        try (Response response = getClient().newCall(request).execute()) {
            // Only 2xx statuses go on to parsing; any other status reaches the observer as an
            // IOException.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // For a response returned by execute, body() is non-null, and string() reads the whole
            // body into memory.
            String body = response.body().string();
            // Checked before the table lookup. These replies are parsed straight into
            // TestListInfo, which must therefore be a BaseEntitys subtype in order to be returned
            // here.
            if (requestCode.startsWith("ChapterQuestion/Get")) {
                return gson.fromJson(body, TestListInfo.class);
            }
            Type dataType = DATA_TYPES.containsKey(requestCode) ? DATA_TYPES.get(requestCode) : Object.class;
            // Builds BaseEntitys<dataType> at run time. For example, UsersInfo/Login yields
            // BaseEntitys<LoginBean>, so getData returns a LoginBean.
            Type type = TypeToken.getParameterized(BaseEntitys.class, dataType).getType();
            return gson.fromJson(body, type);
        }
    }
}
