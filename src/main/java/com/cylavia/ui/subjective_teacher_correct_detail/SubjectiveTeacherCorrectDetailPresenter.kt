/*
 * Holds a reference to the correct-detail delegate and declares no members.
 */
package com.cylavia.ui.subjective_teacher_correct_detail

import com.cylavia.core.presenter.IBasePresenter

class SubjectiveTeacherCorrectDetailPresenter(private val delegate: SubjectiveTeacherCorrectDetailDelegate) : IBasePresenter {
}
