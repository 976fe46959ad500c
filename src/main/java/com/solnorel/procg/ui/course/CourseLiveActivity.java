/*
 * Shows one class of a course, with a header (cover, lesson name, teacher, finished and total
 * lessons, class time) and its lesson list. It also offers live viewing, replay, a detail page and
 * a dialog with a user's avatar, QQ number and phone. Three requests go through CourseViewModel,
 * and each answer returns through its own observer registered in observeViewModel: lessons on
 * start, the stream address after a cover tap, and the class user info after a QR tap. Each
 * request calls showLoading and each observer calls hideLoading whatever the status.
 * observeViewModel must run before setupViews, because the load methods use viewModel.
 */
package com.solnorel.procg.ui.course;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.vodplayer.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.CourseLessonInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ClickUtils;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.CourseViewModel;
import com.solnorel.procg.views.QrCodeDialog;
import com.solnorel.procg.views.myRecyclcerView.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Route(path = "/course/live")
public class CourseLiveActivity extends BaseActivity {

    /**
     * Source of all header text and of the class id and order id sent in requests; if it is null,
     * setupViews throws.
     */
    @Autowired(name = "courseinfo")
    CourseInfo courseInfo;

    RelativeLayout mRlCover;
    SimpleDraweeView mSdvCover;
    TextView mTvLessonName;
    TextView mTvTeacherName;
    TextView mTvPeriod;
    TextView mTvClassTime;
    TextView mTvEmptyTip;
    RecyclerViewEmptySupport mRvClass;

    /**
     * Created by initRecyclerView; setupViews runs that before loadLessons, so the adapter exists
     * when lessons arrive.
     */
    CourseLessonAdapter lessonAdapter;

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不允许截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setupViews();
    }

    CourseViewModel viewModel;

    @Override
    public void observeViewModel() {
        viewModel = getViewModel(CourseViewModel.class);
        viewModel.getLessons().observe(this, new Observer<JsonResult<ArrayList<CourseLessonInfo>>>() {
            @Override
            public void onChanged(JsonResult<ArrayList<CourseLessonInfo>> result) {
                // Status 1 is success. An empty successful answer clears the list only if it is
                // already empty. A failure always clears it and shows the message as empty text
                // and as a toast.
                if (result.status == 1) {
                    if (result.data != null && result.data.size() > 0) {
                        showLessons(result.data);
                    } else {
                        if (lessonAdapter.getItemCount() == 0)
                            showLessons(new ArrayList<CourseLessonInfo>());
                        mTvEmptyTip.setText(R.string.solnorel_no_data);
                    }
                } else {
                    showLessons(new ArrayList<CourseLessonInfo>());
                    mTvEmptyTip.setText(result.message);
                    ToastUtils.show(result.message);
                }
                hideLoading();
            }
        });
        viewModel.getLivePath().observe(this, new Observer<JsonResult<String>>() {
            @Override
            public void onChanged(JsonResult<String> result) {
                // The returned string becomes the player's url, together with the lesson name, the
                // order id and islivestreaming set to true; on failure only the message is shown.
                if (result.status == 1) {
                    ARouter.getInstance().build("/play/player")
                            .withString("url", result.data)
                            .withString("title", courseInfo.getClassInfo().getLessonname())
                            .withString("orderid", courseInfo.getOrderid())
                            .withBoolean("islivestreaming", true)
                            .navigation();
                } else {
                    ToastUtils.show(result.message);
                }
                hideLoading();
            }
        });
        viewModel.getClassUserInfo().observe(this, new Observer<JsonResult<UserInfo>>() {
            @Override
            public void onChanged(JsonResult<UserInfo> result) {
                if (result.status == 1) {
                    // Stored before showQrDialog runs, because that method reads it; later QR taps
                    // then reuse it instead of sending the request again.
                    userInfo = result.data;
                    showQrDialog();
                } else {
                    ToastUtils.show(result.message);
                }
                hideLoading();
            }
        });
    }

    /**
     * Null until the first successful class-user answer; onClick checks it to choose between
     * showing the dialog and requesting the info.
     */
    UserInfo userInfo;

    public void enrollClass() {
        showLoading();
        // The dialog itself opens from the getClassUserInfo observer once the answer arrives.
        viewModel.loadClassUserInfo(courseInfo.getClassInfo().getId());
    }

    public void loadLessons() {
        showLoading();
        viewModel.loadLessons(courseInfo.getClassInfo().getId());
    }

    public void startLiveStream() {
        showLoading();
        // Sends the order id rather than the class id; navigation to the player happens in the
        // getLivePath observer.
        viewModel.loadLivePath(courseInfo.getOrderid());
    }


    public void setupViews() {
        showCourseHeader();
        initRecyclerView();
        loadLessons();
    }

    public void showCourseHeader() {
        ImageLoader.load(mSdvCover, courseInfo.getLessoninfo().getPhoto());
        mTvLessonName.setText(courseInfo.getClassInfo().getLessonname());
        mTvTeacherName.setText(mTvTeacherName.getContext().getString(R.string.solnorel_teacher_name_tip) + courseInfo.getClassInfo().getTeachername());
        // Shows progress as finished over total; for example, 3 finished of 10 lessons gives the
        // tip followed by "3/10".
        mTvPeriod.setText(mTvPeriod.getContext().getString(R.string.solnorel_period_tip2) + courseInfo.getClassInfo().getCount_finishNum() + "/" + courseInfo.getClassInfo().getCount_lessonNum());
        mTvClassTime.setText(mTvPeriod.getContext().getString(R.string.solnorel_class_time_tip) + courseInfo.getClassInfo().getKetime());
    }

    public void initRecyclerView() {
        mRvClass.setNeedRetain(true);
        mRvClass.setHasFixedSize(true);
        mRvClass.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvClass.setEmptyView(findViewById(R.id.ll_empty));
        lessonAdapter = new CourseLessonAdapter();
        mRvClass.setAdapter(lessonAdapter);
    }

    /**
     * Ignored until initRecyclerView has created the adapter.
     */
    public void showLessons(List<CourseLessonInfo> infos) {
        if (lessonAdapter != null) {
            lessonAdapter.setLessons(infos);
        }
    }

    /**
     * Receives clicks from the five views wired in CourseLiveActivity_ViewBinding; fast repeat
     * taps reported by ClickUtils are dropped, and unknown ids are only logged.
     */
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_cover) {
            startLiveStream();
        } else if (id == R.id.ll_replay) {
            // Passes this courseInfo on to the replay screen under the same "courseinfo" key this
            // screen reads.
            ARouter.getInstance().build("/course/replay")
                    .withSerializable("courseinfo", courseInfo)
                    .navigation();
        } else if (id == R.id.ll_detail) {
            // The class id replaces the {id} placeholder in the page address opened by the detail
            // webview route.
            ARouter.getInstance().build("/function/detail_webview")
                    .withString("openurl", "https://courses.example/appweb.php?m=bbs&classid={id}".replace("{id}", courseInfo.getClassInfo().getId()))
                    .navigation();
        } else if (id == R.id.btn_qr_code) {
            // Uses the cached user info when present; otherwise it requests the info, and the
            // observer shows the dialog once the answer arrives.
            if (userInfo != null) {
                showQrDialog();
            } else {
                enrollClass();
            }

        } else {
            Timber.e("unknown id: %s", id);
        }
    }

    public void showQrDialog() {
        final QrCodeDialog qrCodeDialog = new QrCodeDialog(this, R.style.CommonDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.dialog_qr_code, null);
        qrCodeDialog.setContentView(view);

        Window dialogWindow = qrCodeDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogstyle);

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 80 percent of the display width; for example, a 1080-pixel display
        // gives 864 pixels, and the int cast drops any fraction.
        p.width = (int) (d.getWidth() * 0.8);
        qrCodeDialog.getWindow().setAttributes(p);
        qrCodeDialog.setCanceledOnTouchOutside(true);

        SimpleDraweeView qrCodeAvatarImageView = view.findViewById(R.id.qr_avatar);
        TextView qrCodeQQTextView = view.findViewById(R.id.tv_qrcode_qq);
        TextView qrCodePhoneTextView = view.findViewById(R.id.qr_cellphone);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        // Reads userInfo; both callers reach this point only after it has been assigned.
        ImageLoader.load(qrCodeAvatarImageView, userInfo.getFaceurl());
        qrCodeQQTextView.setText(userInfo.getQq());
        qrCodePhoneTextView.setText(userInfo.getLink_mob());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                qrCodeDialog.dismiss();
            }
        });

        qrCodeDialog.show();
    }
}
