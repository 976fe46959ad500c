package com.solnorel.procg.ui.course;

import androidx.lifecycle.Observer;

import com.solnorel.procg.db.entity.CourseInfo;
import com.solnorel.procg.db.entity.JsonResult;

import java.util.ArrayList;

/**
 * All of the user's courses: the live page's list and handling, fed by the course list.
 */
public class AllCoursesFragment extends CoursesOnLiveFragment {

    @Override
    public void initViewModel() {
        super.initViewModel();
        // Results of the course list go through the live list's event to the page's observer.
        viewModel.getCourseList().observe(this, new Observer<JsonResult<ArrayList<CourseInfo>>>() {
            @Override
            public void onChanged(JsonResult<ArrayList<CourseInfo>> result) {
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
