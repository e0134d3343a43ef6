/*
 * Api is a single shared entry point for the app's network requests. Each public method packs its
 * arguments and the caller's Cback into a task object, queues it on one cached thread pool, and
 * returns at once with no result. The caller gets the outcome only through that callback.
 * handleResult is the common rule for turning a decoded BaseEntity into one onSuccess or onErr
 * call. Because the pool runs tasks on separate threads, two requests started one after the other
 * can finish in either order, and nothing in this object moves a callback onto a particular
 * thread.
 */
package com.jalsarix.foodsafe.net

import com.jalsarix.foodsafe.entity.AboutEntity
import com.jalsarix.foodsafe.entity.AuthMistakeEntity
import com.jalsarix.foodsafe.entity.AuthTypeUseEntity
import com.jalsarix.foodsafe.entity.BannerEntity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.CuoTiLianxiEntity
import com.jalsarix.foodsafe.entity.EvaluateCountEntity
import com.jalsarix.foodsafe.entity.EvaluateEntity
import com.jalsarix.foodsafe.entity.ExamIndexEntity
import com.jalsarix.foodsafe.entity.ExamNoticeEntity
import com.jalsarix.foodsafe.entity.ExamResultEntity
import com.jalsarix.foodsafe.entity.ExercisesIndexEntity
import com.jalsarix.foodsafe.entity.ExercisesListEntity
import com.jalsarix.foodsafe.entity.HotCityEntity
import com.jalsarix.foodsafe.entity.JobListEntity
import com.jalsarix.foodsafe.entity.JobPostEntity
import com.jalsarix.foodsafe.entity.JobSalaryEntity
import com.jalsarix.foodsafe.entity.LoginEntity
import com.jalsarix.foodsafe.entity.MessageCountEntity
import com.jalsarix.foodsafe.entity.MessageDetailEntity
import com.jalsarix.foodsafe.entity.ModuleResultEntity
import com.jalsarix.foodsafe.entity.NewsList
import com.jalsarix.foodsafe.entity.OrderDetailEntity
import com.jalsarix.foodsafe.entity.OrderIndexEntity
import com.jalsarix.foodsafe.entity.OutLineEntity
import com.jalsarix.foodsafe.entity.PayMentEntity
import com.jalsarix.foodsafe.entity.QuestionEnitiy
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.entity.RegCompanyEntity
import com.jalsarix.foodsafe.entity.RegPostEntity
import com.jalsarix.foodsafe.entity.StsEntity
import com.jalsarix.foodsafe.entity.StudyAttentionEntity
import com.jalsarix.foodsafe.entity.StudyCertificateEntity
import com.jalsarix.foodsafe.entity.StudyFaceEntity
import com.jalsarix.foodsafe.entity.StudyIndexEntity
import com.jalsarix.foodsafe.entity.StudyRecordEntity
import com.jalsarix.foodsafe.entity.SystemMessageEntity
import com.jalsarix.foodsafe.entity.UpdateEntity
import com.jalsarix.foodsafe.entity.UploadStudyEntity
import com.jalsarix.foodsafe.entity.UserExpressEntity
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.jalsarix.foodsafe.entity.VideoTokenEntity
import com.jalsarix.foodsafe.entity.WorkExperienceEntity
import com.jalsarix.foodsafe.entity.WorkIndexEntity
import com.jalsarix.foodsafe.entity.WorkViewEntity
import com.jalsarix.foodsafe.interfaces.Cback

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Api {

    /**
     * A cached pool makes a new thread whenever no idle one is free and lets idle threads end
     * after a minute, so concurrent requests have no cap: ten calls made at once can run on ten
     * threads. The field is private and nothing here shuts the pool down, so execute is never
     * rejected because the pool was shut down.
     */
    private val threadPool: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Maps a response to one callback call, chosen only by entity.code compared as a string. For
     * example, code "200" calls onSuccess with the same entity object, code "401" with msg null
     * calls onErr("401", ""), and a null code calls onErr("", ""). A code of "" with a null msg
     * also gives onErr("", ""), so the arguments alone cannot tell that case from a missing code.
     * It is internal, so other code in the same module can call it, and it runs the callback on
     * whatever thread calls it.
     */
    internal fun <T : BaseEntity> handleResult(entity: T, callBack: Cback<T>) {
        // The when is exhaustive, so each call of handleResult ends in one and only one callback
        // method.
        when (entity.code) {
            // no code in the response (offline, or the request failed): onErr with empty strings,
            // as the tasks report their own failures
            null -> callBack.onErr("", "")
            "200" -> {
                // Only the exact text "200" counts as success. Values such as "0", "201" or " 200"
                // with a space go to the else branch and reach onErr.
                callBack.onSuccess(entity)
            }
            else -> {
                // Every non-null code other than "200" ends up here; a missing msg is passed as "".
                callBack.onErr(entity.code!!, entity.msg ?: "")
            }
        }
    }

    //1.登录、注册模块
    fun accountLogin(mobile: String, password: String, callBack: Cback<LoginEntity>) {
        // As in every request method below, this only queues a Runnable and returns. The callback
        // may fire before or after accountLogin returns, so callers cannot rely on either. If a
        // task throws out of run, the pool passes the exception to the thread's uncaught-exception
        // handler and does not call the callback itself.
        threadPool.execute(AccountLoginTask(mobile, password, callBack))
    }

    fun mobileLogin(mobile: String, code: String, callBack: Cback<LoginEntity>) {
        threadPool.execute(MobileLoginTask(mobile, code, callBack))
    }

    fun getRealPeopleToken(callBack: Cback<RealPeopleToken>) {
        threadPool.execute(GetRealPeopleTokenTask(callBack))
    }

    fun smsCode(mobilePhone: String, type: String, callBack: Cback<BaseEntity>) {
        // type is passed through as free text; this object holds no list of allowed values for it.
        threadPool.execute(SmsCodeTask(mobilePhone, type, callBack))
    }

    fun regCode(mobile: String, code: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(RegCodeTask(mobile, code, callBack))
    }

    //2.首页模块
    fun getUserInfo(callBack: Cback<UserInfoEntity>) {
        threadPool.execute(GetUserInfoTask(callBack))
    }

    fun getNewsSlide(callBack: Cback<BannerEntity>) {
        threadPool.execute(GetNewsSlideTask(callBack))
    }

    fun getNewsList(pageNo: String, callBack: Cback<NewsList>) {
        threadPool.execute(GetNewsListTask(pageNo, callBack))
    }

    fun getSystemMessage(pageNo: String, type: String, callBack: Cback<SystemMessageEntity>) {
        threadPool.execute(GetSystemMessageTask(pageNo, callBack))
    }

    fun getEnterpriseMessage(pageNo: String, type: String, callBack: Cback<SystemMessageEntity>) {
        threadPool.execute(GetEnterpriseMessageTask(pageNo, type, callBack))
    }

    //3.培训学习模块
    fun getStudyIndex(callBack: Cback<StudyIndexEntity>) {
        threadPool.execute(GetStudyIndexTask(callBack))
    }

    fun getOutLine(study_id: String, callBack: Cback<OutLineEntity>) {
        threadPool.execute(GetOutLineTask(study_id, callBack))
    }

    fun getVideos(study_id: String, course_id: String, callBack: Cback<VideoTokenEntity>) {
        threadPool.execute(GetVideosTask(study_id, course_id, callBack))
    }

    fun getLivingToken(study_id: String, course_id: String, callBack: Cback<RealPeopleToken>) {
        threadPool.execute(GetLivingTokenTask(study_id, course_id, callBack))
    }

    fun getSts(callBack: Cback<StsEntity>) {
        threadPool.execute(GetStsTask(callBack))
    }

    //4.求职招聘模块
    fun getJobList(
        post_id: String,
        salary_id: String,
        page: String,
        callBack: Cback<JobListEntity>
    ) {
        threadPool.execute(GetJobListTask(post_id, salary_id, page, callBack))
    }

    fun getJobPost(callBack: Cback<JobPostEntity>) {
        threadPool.execute(GetJobPostTask(callBack))
    }

    fun getJobSalary(callBack: Cback<JobSalaryEntity>) {
        threadPool.execute(GetJobSalaryTask(callBack))
    }

    //5.企业入驻模块
    fun getHotCity(callBack: Cback<HotCityEntity>) {
        threadPool.execute(GetHotCityTask(callBack))
    }

    fun getRegPost(city_id: String, callBack: Cback<RegPostEntity>) {
        threadPool.execute(GetRegPostTask(city_id, callBack))
    }

    fun getRegCompany(name: String, city_id: String?, callBack: Cback<RegCompanyEntity>) {
        // city_id may be null here and is forwarded unchanged; any handling of a missing city is
        // left to GetRegCompanyTask.
        threadPool.execute(GetRegCompanyTask(name, city_id, callBack))
    }

    //6.练习模块
    fun getExercisesWrong(callBack: Cback<CuoTiLianxiEntity>) {
        threadPool.execute(GetExercisesWrongTask(callBack))
    }

    fun getExercisesIndex(callBack: Cback<ExercisesIndexEntity>) {
        threadPool.execute(GetExercisesIndexTask(callBack))
    }

    fun getExercisesChapter(study_id: String, callBack: Cback<ExercisesListEntity>) {
        threadPool.execute(GetExercisesChapterTask(study_id, callBack))
    }

    fun getExercisesList(study_id: String, course_id: String, callBack: Cback<QuestionEnitiy>) {
        threadPool.execute(GetExercisesListTask(study_id, course_id, callBack))
    }

    fun getExercisesMistake(
        study_id: String,
        question_id: String,
        type: String,
        callBack: Cback<ModuleResultEntity>
    ) {
        threadPool.execute(GetExercisesMistakeTask(study_id, question_id, type, callBack))
    }

    //7.考试模块
    fun getExamIndex(callBack: Cback<ExamIndexEntity>) {
        threadPool.execute(GetExamIndexTask(callBack))
    }

    fun getExamNotice(study_id: String, callBack: Cback<ExamNoticeEntity>) {
        threadPool.execute(GetExamNoticeTask(study_id, callBack))
    }

    fun getExamTest(study_id: String, type: String, callBack: Cback<QuestionEnitiy>) {
        threadPool.execute(GetExamTestTask(study_id, type, callBack))
    }

    fun getExamResult(
        study_id: String, type: String, startTime: String,
        questionIds: String, answers: String, callBack: Cback<ExamResultEntity>
    ) {
        // The whole exam submission travels as plain strings: startTime, the question ids and the
        // answers. The caller must build questionIds and answers in whatever pairing the task and
        // server expect, because nothing here checks that their counts match.
        threadPool.execute(GetExamResultTask(study_id, type, startTime, questionIds, answers, callBack))
    }

    //8.个人简历
    fun getWorkIndex(callBack: Cback<WorkIndexEntity>) {
        threadPool.execute(WorkIndexTask(callBack))
    }

    fun getWorkCreate(
        post_id: String,
        salary_id: String,
        introduction: String,
        callBack: Cback<BaseEntity>
    ) {
        threadPool.execute(WorkCreateTask(post_id, salary_id, introduction, callBack))
    }

    fun getWorkUpdate(
        work_id: String,
        post_id: String,
        salary_id: String,
        introduction: String,
        callBack: Cback<BaseEntity>
    ) {
        // work_id is passed last here, although it is the first parameter of getWorkUpdate. The
        // argument order follows WorkUpdateTask's constructor, not this method, so changing either
        // one means checking this call again.
        threadPool.execute(
            WorkUpdateTask(
                post_id,
                salary_id,
                introduction,
                work_id,
                callBack
            )
        )
    }

    fun getWorkDelete(work_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(WorkDeleteTask(work_id, callBack))
    }

    //9.登出
    fun logout(callBack: Cback<BaseEntity>) {
        // Logout is queued like any other request, so calls queued or started earlier can still
        // complete after it, and even after its callback. Code that clears session data on logout
        // has to allow for late results from those calls.
        threadPool.execute(LogoutTask(callBack))
    }

    //10,提交个人信息
    fun submitUserInfo(
        city_id: String,
        post_id: String,
        company_id: String,
        recipients: String,
        phone: String,
        direction: String,
        callBack: Cback<BaseEntity>
    ) {
        // post_id is passed before city_id, the reverse of this method's parameter order, while
        // the other four values keep their order. All are Strings, so the compiler cannot catch a
        // swap, and any change to this signature or the task's constructor needs this call
        // checked.
        threadPool.execute(
            SubmitUserInfoTask(
                post_id,
                city_id,
                company_id,
                recipients,
                phone,
                direction,
                callBack
            )
        )
    }

    fun firstGet(ticket_id: String?, callBack: Cback<BaseEntity>) {
        // ticket_id may be null and is forwarded as is.
        threadPool.execute(FirstGetTask(ticket_id, callBack))
    }

    fun getDelStudy(study_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetDelStudyTask(study_id, callBack))
    }

    fun addPost(city_id: String, post_id: String, callBack: Cback<BaseEntity>) {
        // Here too post_id goes first and city_id second, opposite to addPost's own parameters.
        // Both are Strings, so only the positions in this call decide which value the task
        // receives as which.
        threadPool.execute(AddPostTask(post_id, city_id, callBack))
    }

    fun studyUpload(
        study_id: String,
        course_id: String,
        type: String,
        rate: String,
        callBack: Cback<UploadStudyEntity>
    ) {
        // rate is text, so the caller formats the progress value. Because the pool may run uploads
        // in parallel, two progress uploads sent close together can reach the server in either
        // order.
        threadPool.execute(StudyUploadTask(study_id, course_id, type, rate, callBack))
    }

    fun changeMobile(mobile: String, code: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ChangeMobileTask(mobile, code, callBack))
    }

    fun userInfo(callBack: Cback<UserInfoEntity>) {
        // userInfo uses a different task class from getUserInfo, although both report a
        // UserInfoEntity, so changing one request does not change the other.
        threadPool.execute(UserInfoTask(callBack))
    }

    fun getRelieve(callBack: Cback<BaseEntity>) {
        threadPool.execute(GetRelieveTask(callBack))
    }

    fun getUserExpress(callBack: Cback<UserExpressEntity>) {
        threadPool.execute(GetUserExpressTask(callBack))
    }

    fun setUserExpress(
        recipients: String,
        phone: String,
        direction: String,
        callBack: Cback<BaseEntity>
    ) {
        // The three values are passed in reverse (direction, phone, recipients) compared with this
        // method's parameters. All are Strings, so reordering either side compiles without error
        // and quietly changes which value lands in each task field.
        threadPool.execute(SetUserExpressTask(direction, phone, recipients, callBack))
    }

    fun modifyPassword(
        code: String,
        password: String,
        affirmPassword: String,
        callBack: Cback<BaseEntity>
    ) {
        // The password and its confirmation are forwarded separately, and no check here compares
        // them, so any match check happens before this call or inside the task.
        threadPool.execute(
            ModifyPasswordTask(
                code,
                password,
                affirmPassword,
                callBack
            )
        )
    }

    fun forgetPassword(
        mobile: String, code: String, password: String,
        affirmPassword: String, callBack: Cback<BaseEntity>
    ) {
        threadPool.execute(
            ForgetPasswordTask(
                mobile,
                code, password, affirmPassword, callBack
            )
        )
    }

    fun getStudyRecord(callBack: Cback<StudyRecordEntity>) {
        threadPool.execute(GetStudyRecordTask(callBack))
    }

    fun getStudyCertificate(callBack: Cback<StudyCertificateEntity>) {
        threadPool.execute(GetStudyCertificateTask(callBack))
    }

    fun getOrderIndex(callBack: Cback<OrderIndexEntity>) {
        threadPool.execute(GetOrderIndexTask(callBack))
    }

    fun getOrderDetail(order_id: String?, study_id: String?, callBack: Cback<OrderDetailEntity>) {
        // Both ids are nullable and forwarded unchanged, so a caller may pass only one of them;
        // this method does not require either.
        threadPool.execute(GetOrderDetailTask(order_id, study_id, callBack))
    }

    fun getOrderRefund(order_id: String, reason: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetOrderRefundTask(order_id, reason, callBack))
    }

    fun getMessageAgree(message_id: String, agree: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetMessageAgreeTask(message_id, agree, callBack))
    }

    fun getWorkView(work_id: String, callBack: Cback<WorkViewEntity>) {
        threadPool.execute(WorkViewTask(work_id, callBack))
    }

    fun getWorkExperience(callBack: Cback<WorkExperienceEntity>) {
        threadPool.execute(WorkExperienceTask(callBack))
    }

    fun getMessageDetail(message_id: String, callBack: Cback<MessageDetailEntity>) {
        threadPool.execute(GetMessageDetailTask(message_id, callBack))
    }

    fun getSystemDetail(message_id: String, callBack: Cback<MessageDetailEntity>) {
        // getSystemDetail and getMessageDetail share the MessageDetailEntity result type but run
        // different tasks, so each message kind has its own request path.
        threadPool.execute(GetSystemDetailTask(message_id, callBack))
    }

    fun getUserApply(company_id: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(GetUserApplyTask(company_id, callBack))
    }

    fun getOrderPayment(order_id: String, pay_way: String, callBack: Cback<PayMentEntity>) {
        threadPool.execute(GetOrderPaymentTask(order_id, pay_way, callBack))
    }

    fun getAboutUs(callBack: Cback<AboutEntity>) {
        threadPool.execute(GetAboutUsTask(callBack))
    }

    fun getInvoiceApply(
        order_id: String?,
        open_id: String?,
        title: String?,
        type: String?,
        number: String?,
        callBack: Cback<BaseEntity>
    ) {
        // Every invoice field is nullable and forwarded as is. Nothing here stops a request with
        // all fields null, so any required-field check has to happen before this call or inside
        // the task.
        threadPool.execute(GetInvoiceApplyTask(order_id, open_id, title, type, number, callBack))
    }

    fun getStudyPicture(
        study_id: String, course_id: String, type: String, ticket_id: String,
        callBack: Cback<BaseEntity>
    ) {
        threadPool.execute(
            GetStudyPictureTask(
                study_id, course_id, type,
                ticket_id, callBack
            )
        )
    }

    fun versionCheck(os: String, callBack: Cback<UpdateEntity>) {
        threadPool.execute(VersionCheckTask(os, callBack))
    }

    fun uploadLog(
        function_id: String,
        result: String,
        description: String,
        callBack: Cback<BaseEntity>
    ) {
        threadPool.execute(UploadLogTask(function_id, result, description, callBack))
    }

    fun messageCount(callBack: Cback<MessageCountEntity>) {
        threadPool.execute(MessageCountTask(callBack))
    }

    fun silentPictures(study_uuid: String, picture: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(SilentPicturesTask(study_uuid, picture, callBack))
    }

    fun modifyAvatar(picture: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(ModifyAvatarTask(picture, callBack))
    }

    fun studyAttention(study_id: String, callBack: Cback<StudyAttentionEntity>) {
        threadPool.execute(StudyAttentionTask(study_id, callBack))
    }

    fun studyPictures(study_id: String, course_id: String, picture: String, callBack: Cback<BaseEntity>) {
        threadPool.execute(StudyPicturesTask(study_id, course_id, picture, callBack))
    }

    fun baiduMatch(studyId: String, courseId: String, source: String, callBack: Cback<StudyFaceEntity>) {
        threadPool.execute(BaiduMatchTask(studyId, courseId, source, callBack))
    }

    fun getEvaluateList(comment_id: String, callBack: Cback<EvaluateEntity>) {
        threadPool.execute(GetEvaluateListTask(comment_id, callBack))
    }

    fun commentSubmit(comment_id: String, course_score: String,
                      service_score: String, comment: String,
                      callBack: Cback<BaseEntity>) {
        // Both scores and the comment are passed as text, and no range or emptiness check is done
        // in this method.
        threadPool.execute(CommentSubmitTask(comment_id,course_score,service_score,comment, callBack))
    }

    fun getEvaluateCount(comment_id: String, callBack: Cback<EvaluateCountEntity>) {
        threadPool.execute(GetEvaluateCountTask(comment_id, callBack))
    }

    fun authMistake(typeId: String, errCode: String, callBack: Cback<AuthMistakeEntity>) {
        threadPool.execute(AuthMistakeTask(typeId, errCode, callBack))
    }

    fun thanFailure(study_id: String, course_id: String, ticket_id: String, code: String, callBack: Cback<BaseEntity>) {
        // code is a plain String forwarded with the ids and is not interpreted in this object.
        threadPool.execute(ThanFailureTask(study_id, course_id, ticket_id, code, callBack))
    }

    fun getAuthTypeUse(callBack: Cback<AuthTypeUseEntity>) {
        threadPool.execute(GetAuthTypeUseTask(callBack))
    }

    fun baiduAuthReal(
        type: Int, head_pic: String,
        idcard_front_img: String, idcard_reverse_img: String,
        nickname: String, idcard: String,
        address: String, valid_from: String,
        valid_to: String,
        callBack: Cback<BaseEntity>) {
        // type is the only Int parameter among all request methods in this object. The nine values
        // reach the task in the same order as they are declared here, unlike the reordered calls
        // above.
        threadPool.execute(
            BaiduAuthRealTask(type, head_pic, idcard_front_img,
                idcard_reverse_img, nickname, idcard,
                address, valid_from, valid_to, callBack))
    }

    fun studyApply(picture: String, idcardFront: String, idcardReverse: String, typeId: String, callBack: Cback<BaseEntity>) {
        // The picture and both ID-card images are passed as Strings in declared order, with typeId
        // last before the callback.
        threadPool.execute(StudyApplyTask(picture, idcardFront, idcardReverse, typeId, callBack))
    }
}
