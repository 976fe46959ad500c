package com.solnorel.procg.ui.course;

import androidx.lifecycle.Observer;

import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;

import java.util.ArrayList;

/**
 * All of the user's courses: the live-course page fed from UserViewModel.getCourseList().
 */
public class AllCoursesFragment extends CoursesOnLiveFragment {

    @Override
    public void initViewModel() {
        super.initViewModel();
        viewModel.getCourseList().observe(this, new Observer<JsonResult<ArrayList<CourseInfo>>>() {
            @Override
            public void onChanged(JsonResult<ArrayList<CourseInfo>> result) {
                // Shown through the same list, empty-tip and refresh handling as the live page.
                viewModel.getLiveCourseList().setValue(result);
            }
        });
    }

    @Override
    public void requestCourses() {
        mSrlCourse.setControlled(false);
        viewModel.loadCourseList();
    }

    @Override
    public String getPageName() {
        return "AllCoursesFragment";
    }
}
