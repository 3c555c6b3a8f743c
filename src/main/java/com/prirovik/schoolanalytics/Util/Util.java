/*
 * Builds query-string URLs for a school-management server and returns each reply as text. Every
 * public method follows the same path. It joins a fixed endpoint path onto the base held in
 * strMainUrl and appends its arguments as name=value pairs. It then creates a Webservice for that
 * URL, starts it, waits in join and returns webservice.output as a string. Apart from that base
 * URL, the methods share no state, so they can be called in any order and each call builds its own
 * Webservice object. Free-text values are URL-encoded in some methods, either inline with
 * URLEncoder or through encodeParam, while ids are turned into text with String.valueOf or plain
 * concatenation.
 */
package com.prirovik.schoolanalytics.Util;

import com.prirovik.schoolanalytics.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every method blocks its caller in join until the request ends or the wait bound passes. Most
 * bounds are 30000 ms, login uses 8000 ms, and many calls use the unbounded no-argument join. A
 * call should therefore be made only where blocking the current thread is acceptable.
 */
public class Util {
    /**
     * Read from LoginActivity.SERVER_URL when a Util is constructed, so each instance keeps the
     * base it saw at that moment. Paths such as "users/getUserInfo?" are appended with no leading
     * slash, so the base must already end where a path can begin.
     */
    private String strMainUrl =LoginActivity.SERVER_URL;

    /**
     * Percent-encodes one query value as UTF-8 form data. A space becomes '+' and '&' becomes %26,
     * so "a b&c" yields "a+b%26c" and cannot split into extra parameters. A null value returns
     * null, which string concatenation then writes into the URL as the four letters null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. Wrapping the exception in the unchecked IllegalStateException spares callers
            // of encodeParam from declaring UnsupportedEncodingException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests the staff attendance verification data of one month from
     * stfAttdVerification/getStfAttdVerification, sending the six ints under the short keys org,
     * ins, dsc, ayr, month and usr. For example, orgId 1, insId 2, dscId 3, ayr 4, month 6 and
     * usrId 9 give org=1&ins=2&dsc=3&ayr=4&month=6&usr=9 after the endpoint path.
     */
    public String GetSubmitedStaffAttendance(int orgId,int insId,int dscId,int ayr,int month,int usrId){
        StringBuilder strURL  =new StringBuilder();
        // The URL grows piece by piece in the StringBuilder. Because the Webservice is created
        // after this try block, any text appended before an exception would still be sent as the
        // URL.
        try {
            strURL.append(strMainUrl);
            strURL.append("stfAttdVerification/getStfAttdVerification?");
            strURL.append("org=");
            strURL.append(orgId);
            strURL.append("&ins=");
            strURL.append(insId);
            strURL.append("&dsc=");
            strURL.append(dscId);
            strURL.append("&ayr=");
            strURL.append(ayr);
            strURL.append("&month=");
            strURL.append(month);
            strURL.append("&usr=");
            strURL.append(usrId);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each call constructs its own Webservice object for the finished URL; start must come
        // before join, or join has nothing to wait for.
        Webservice webservice = new Webservice(strURL.toString());
        webservice.start();
        try {
            // Waits at most 30000 ms for the request. If the waiting thread is interrupted, the
            // trace is printed and execution continues to the return below.
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // Returns whatever output holds when the wait ends, converted with toString; the server
        // reply is handed back unparsed for the caller to interpret.
        return webservice.output.toString();
    }
    /**
     * Fetches one student's remarks from studentKundali/fetchRemarks using the long keys orgId,
     * insId, dscId and stuId rather than org/ins/dsc. loadStudentRemark further down requests the
     * same endpoint with the same keys but waits without a time bound.
     */
    public String fetchRemarks(int orgId,int insId,int dscId,int stuId){
        StringBuilder strURL  =new StringBuilder();
        try {
            strURL.append(strMainUrl);
            strURL.append("studentKundali/fetchRemarks?");
            strURL.append("orgId=");
            strURL.append(orgId);
            strURL.append("&insId=");
            strURL.append(insId);
            strURL.append("&dscId=");
            strURL.append(dscId);
            strURL.append("&stuId=");
            strURL.append(stuId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Webservice webservice = new Webservice(strURL.toString());
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Same shape as fetchRemarks, aimed at studentKundali/fetchFeesAnalysis. For example, orgId 1,
     * insId 2, dscId 3 and stuId 40 produce orgId=1&insId=2&dscId=3&stuId=40.
     */
    public String fetchFeeAnalysis(int orgId,int insId,int dscId,int stuId){
        StringBuilder strURL  =new StringBuilder();
        try {
            strURL.append(strMainUrl);
            strURL.append("studentKundali/fetchFeesAnalysis?");
            strURL.append("orgId=");
            strURL.append(orgId);
            strURL.append("&insId=");
            strURL.append(insId);
            strURL.append("&dscId=");
            strURL.append(dscId);
            strURL.append("&stuId=");
            strURL.append(stuId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Webservice webservice = new Webservice(strURL.toString());
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Submits a new request to schoolCustomization/insertSchoolCustomizationNew. title,
     * descripction and expectedDate are URL-encoded, while priority, status and reportedBy are
     * appended as given, with reportedBy sent under the key typeBe and descripction under
     * description.
     */
    public String SaveSuggestionRequest(int orgId,int insId,int mdlId,String title,String descripction,String expectedDate,String priority,
                                        String status,int usrId,String reportedBy){
        StringBuilder strURL  =new StringBuilder();
        try {
            strURL.append(strMainUrl);
            strURL.append("schoolCustomization/insertSchoolCustomizationNew?");
            strURL.append("orgId=");
            strURL.append(orgId);
            strURL.append("&insId=");
            strURL.append(insId);
            strURL.append("&mdlId=");
            strURL.append(mdlId);
            strURL.append("&title=");
            // If title is null, URLEncoder.encode throws NullPointerException. The catch below
            // prints it, and the request then goes out with the URL ending at "&title=".
            strURL.append(URLEncoder.encode(title,"UTF-8"));
            strURL.append("&description=");
            strURL.append(URLEncoder.encode(descripction,"UTF-8"));
            strURL.append("&expDueDate=");
            strURL.append(URLEncoder.encode(expectedDate,"UTF-8"));
            strURL.append("&priority=");
            strURL.append(priority);
            strURL.append("&status=");
            strURL.append(status);
            strURL.append("&usrId=");
            strURL.append(usrId);
            strURL.append("&typeBe=");
            strURL.append(reportedBy);
        }catch (Exception e){
            e.printStackTrace();
        }
        Webservice webservice = new Webservice(strURL.toString());
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Returns the reply of lecture/getTimetable rather than a URL. The academic year goes under
     * ayrYear and the standard and division under stdId and divId.
     */
    public String getTimetableUrl(int orgId,int insId,int dscId,int ayr,int stdId,int divId){
        // Built in one concatenation; the int arguments become decimal text, so orgId 1 and divId
        // 3 appear as orgId=1 and divId=3.
        Webservice webservice = new Webservice(strMainUrl+"lecture/getTimetable?orgId="+orgId+"&insId="+insId+"&dscId="+dscId+"&ayrYear="+ayr+"&stdId="+stdId+"&divId="+divId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches the academic years of one institute from academicYear/getAcademicYears under the
     * keys org, ins and dsc.
     */
    public String getAcademicYears(Integer orgId, Integer insId, Integer dscId){
        // Boxed Integer arguments pick String.valueOf(Object), so a null id becomes the text
        // "null" instead of throwing. orgId 5 with a null insId gives org=5&ins=null.
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl+"academicYear/getAcademicYears?org="+org+"&ins="+ins+"&dsc="+dsc);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Asks standardDivision/getClassTeacherStdDiv for the standards and divisions tied to one
     * staff id and role. The five ids are stringified, and role is appended as given at the end.
     */
    public String getClassTeachersStdDivs(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer stf, String role){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stfId = String.valueOf(stf);
        Webservice webservice = new Webservice(strMainUrl+"standardDivision/getClassTeacherStdDiv?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&stf="+stfId+"&role="+role);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Reads from the leave/approveStuLeaves endpoint for one staff member, standard and division
     * (keys stf, std, div). Unlike the 30-second calls, it uses join() with no argument, so the
     * caller waits until the Webservice finishes, however long that takes.
     */
    public String getPendingStuLeaves(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer stf, Integer std, Integer div){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stfId = String.valueOf(stf);
        String stdId = String.valueOf(std);
        String divId = String.valueOf(div);
        Webservice webservice = new Webservice(strMainUrl+"leave/approveStuLeaves?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&stf="+stfId+"&std="+stdId+"&div="+divId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }

    /**
     * Queries schoolKundali/yearwiseDonationInfo with only the organisation and institute, under
     * the long keys orgId and insId. The wait has no time bound.
     */
    public String loadDonationInformation(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/yearwiseDonationInfo?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Same two-key pattern as loadDonationInformation, aimed at
     * schoolKundali/inventoryLibraryExpenses, and it also waits without a limit.
     */
    public String loadLibraryExpenses(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/inventoryLibraryExpenses?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Builds the examSchedule/getExamSchedule query from six boxed ids. With ayr 2, std 7 and div
     * 1, the URL ends in ayr=2&std=7&div=1. The wait is bounded to 30000 ms.
     */
    public String getExamSchedule(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer std, Integer div){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdId = String.valueOf(std);
        String divId = String.valueOf(div);
        Webservice webservice = new Webservice(strMainUrl+"examSchedule/getExamSchedule?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdId+"&div="+divId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches past events for one role and id from events/getPastEvents. usrRole is appended as
     * given, while id passes through String.valueOf, so a null id is sent as id=null. The wait is
     * unbounded.
     */
    public String getPastEvents(Integer orgId, Integer insId, Integer dscId, Integer ayr, String usrRole, Integer id){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String Id = String.valueOf(id);
        Webservice webservice = new Webservice(strMainUrl+"events/getPastEvents?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&usrRole="+usrRole+"&id="+Id);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends the user id and three password fields to users/changePwd, each password routed through
     * encodeParam so that '&', '=' and '+' survive. For example, "p&q=1" travels as p%26q%3D1. A
     * null password is sent as the text null because encodeParam returns null.
     */
    public String changePwd(Integer usrId, String old_password,String new_password, String confirm_password){
        String usr = String.valueOf(usrId);
        Webservice webservice = new Webservice(strMainUrl+"users/changePwd?usrId="+usr+"&old_password="+encodeParam(old_password)+"&new_password="+encodeParam(new_password)+"&confirm_password="+encodeParam(confirm_password));
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Mirror of getPastEvents with identical keys, aimed at events/getUpcomingEvents. It also
     * waits with the no-argument join.
     */
    public String getUpcomingEvents(Integer orgId, Integer insId, Integer dscId, Integer ayr, String usrRole, Integer id){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String Id = String.valueOf(id);
        Webservice webservice = new Webservice(strMainUrl+"events/getUpcomingEvents?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&usrRole="+usrRole+"&id="+Id);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Requests leave/getApprovedAwaitedLeavesV2 for a date range. The ids are stringified first,
     * the two dates are URL-encoded so a separator such as '/' becomes %2F, and UsrId is sent
     * under the key stf.
     */
    public String GetApprovedLeaveByDate(Integer orgId, Integer insId, Integer dscId, Integer ayr,String dateFrom,String dateTo,int UsrId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        StringBuilder strURL  =new StringBuilder();
        try {
            strURL.append(strMainUrl);
            strURL.append("leave/getApprovedAwaitedLeavesV2?");
            strURL.append("org=");
            strURL.append(org);
            strURL.append("&ins=");
            strURL.append(ins);
            strURL.append("&dsc=");
            strURL.append(dsc);
            strURL.append("&ayr=");
            strURL.append(ayrYear);
            strURL.append("&from=");
            // A null dateFrom makes encode throw. The catch prints the trace, and the request
            // below is still made with the URL ending at "&from=".
            strURL.append(URLEncoder.encode(dateFrom,"UTF-8"));
            strURL.append("&to=");
            strURL.append(URLEncoder.encode(dateTo,"UTF-8"));
            strURL.append("&stf=");
            strURL.append(UsrId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Webservice webservice = new Webservice(strURL.toString());
        webservice.start();
        try {
            // The no-argument join returns only after the Webservice has finished, so the caller
            // has no upper bound on the wait.
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches sms/getAllSmsLogsV1 between two dates for one user. The whole body sits in a single
     * try, so an exception such as a null fromDate failing in URLEncoder.encode prints a trace and
     * returns null without any request being made.
     */
    public String getSmsLog(Integer orgId, Integer insId, Integer dscId, Integer usrId, String fromDate, String toDate) {
        try {
            String org = String.valueOf(orgId);
            String ins = String.valueOf(insId);
            String dsc = String.valueOf(dscId);
            // The dates are encoded, so characters like spaces or '/' inside them become '+' and
            // %2F; the ids are sent as plain decimal text.
            String from = URLEncoder.encode(fromDate, "UTF-8");
            String to = URLEncoder.encode(toDate, "UTF-8");
            String usr = String.valueOf(usrId);
            Webservice webservice = new Webservice(strMainUrl + "sms/getAllSmsLogsV1?orgId=" + org + "&insId=" + ins + "&dscId=" + dsc + "&fromDate=" + from + "&toDate=" + to + "&usrId=" + usr);
            webservice.start();
            try {
                webservice.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return webservice.output.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when an exception escaped the inner steps; callers must be ready for this
        // null as well as a reply string.
        return null;
    }
    /**
     * Plain three-id lookup on staff/getStaff using the short keys org, ins and dsc. It waits
     * without a bound.
     */
    public String getStaff(Integer orgId, Integer insId, Integer dscId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl+"staff/getStaff?org="+org+"&ins="+ins+"&dsc="+dsc);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Two-id lookup on systemNotificationsWs/getInsPrincipalContactDetails, bounded to 30000 ms.
     * The reply is returned unparsed.
     */
    public String getInsPrinciContactDetails(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getInsPrincipalContactDetails?org="+org+"&ins="+ins);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Adds the academic year and a committee id to the usual three ids. For example, ayr 3 and cmt
     * 12 end the URL with ayr=3&cmt=12, sent to systemNotificationsWs/getCmtContactDetails.
     */
    public String getCmtContactDetails(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer cmt){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String cmtId = String.valueOf(cmt);
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getCmtContactDetails?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&cmt="+cmtId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Encodes the message text, the mobile list and the principal number before sending them to
     * systemNotificationsWs/sendSms. A list "111,222" becomes 111%2C222, and spaces in the text
     * become '+'. A null in any of the three makes URLEncoder.encode throw NullPointerException
     * straight to the caller, since this method catches nothing around it.
     */
    public String sendSMS(Integer orgId, Integer insId, Integer dscId, String smsText, String mobiles, String princiMobile) throws UnsupportedEncodingException {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String smsTextt = URLEncoder.encode(smsText, "UTF-8");
        String mobiless = URLEncoder.encode(mobiles, "UTF-8");
        String princiMobilee = URLEncoder.encode(princiMobile, "UTF-8");
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/sendSms?org="+org+"&ins="+ins+"&dsc="+dsc+"&smsText="+smsTextt+"&mobiles="+mobiless+"&princiMobile="+princiMobilee);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    public String sendEmail(Integer orgId, Integer insId, Integer dscId, String emailText, String emailSubject, String emailIds, String princiEmail, String separateEmail) throws UnsupportedEncodingException {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String emailTextt = URLEncoder.encode(emailText, "UTF-8");
        String emailSubjectt = URLEncoder.encode(emailSubject, "UTF-8");
        String emailIdss = URLEncoder.encode(emailIds, "UTF-8");
        String princiEmaill = URLEncoder.encode(princiEmail, "UTF-8");
        String separateEmaill = URLEncoder.encode(separateEmail, "UTF-8");
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/sendEmail?org="+org+"&ins="+ins+"&dsc="+dsc+"&emailText="+emailTextt+"&emailSubject="+emailSubjectt+"&emailIds="+emailIdss+"&princiEmail="+princiEmaill+"&separateEmail="+separateEmaill);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * parent is already a String but goes through String.valueOf, which turns null into the text
     * null instead of failing. It is sent under the key isParent after the standard id.
     */
    public String getStandardContactDetails(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer std, String parent){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdId = String.valueOf(std);
        String isParent = String.valueOf(parent);
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getStandardContactDetails?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdId+"&isParent="+isParent);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Requests staff contact details from systemNotificationsWs/getStaffContactDetails. teaching
     * and stfIds are appended exactly as passed, so stfIds must already be in the form the server
     * reads.
     */
    public String getStaffContactDetails(Integer orgId, Integer insId, Integer dscId, String teaching, String stfIds){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getStaffContactDetails?org="+org+"&ins="+ins+"&dsc="+dsc+"&teaching="+teaching+"&stfIds="+stfIds);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Four-id lookup on systemNotificationsWs/getCommittees for one academic year, bounded to
     * 30000 ms.
     */
    public String getCommittess(Integer orgId, Integer insId, Integer dscId, Integer ayr){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getCommittees?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends feedback text and its type to feedback/postFeedback as query parameters after the four
     * stringified ids. Both strings are appended exactly as passed.
     */
    public String postFeedback(Integer orgId, Integer insId, Integer dscId,Integer usrId, String feedback, String type){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String usr = String.valueOf(usrId);
        Webservice webservice = new Webservice(strMainUrl+"feedback/postFeedback?org="+org+"&ins="+ins+"&dsc="+dsc+"&usr="+usr+"&feedback="+feedback+"&type="+type);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Same shape as getSmsLog without a user id, aimed at sms/getEmailLogsV1. Any exception inside
     * the try ends in a null return instead of a request.
     */
    public String getEmailLog(Integer orgId, Integer insId, Integer dscId, String fromDate, String toDate) {
        try {
            String org = String.valueOf(orgId);
            String ins = String.valueOf(insId);
            String dsc = String.valueOf(dscId);
            String from = URLEncoder.encode(fromDate, "UTF-8");
            String to = URLEncoder.encode(toDate, "UTF-8");
            Webservice webservice = new Webservice(strMainUrl + "sms/getEmailLogsV1?orgId=" + org + "&insId=" + ins + "&dscId=" + dsc + "&fromDate=" + from + "&toDate=" + to);
            webservice.start();
            try {
                webservice.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return webservice.output.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Turns eight boxed ids into the query for curriculumPlan/getCurriculumPlans, with the year
     * under ayrYear. For example, sub 4 and month 7 end the URL with sub=4&month=7. The wait is
     * unbounded.
     */
    public String getCurriculmPlan(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer stf, Integer std, Integer sub, Integer month){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stfId = String.valueOf(stf);
        String stdId = String.valueOf(std);
        String subId = String.valueOf(sub);
        String monthId = String.valueOf(month);
        Webservice webservice = new Webservice(strMainUrl+"curriculumPlan/getCurriculumPlans?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayrYear="+ayrYear+"&stf="+stfId+"&std="+stdId+"&sub="+subId+"&month="+monthId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        return webservice.output.toString();
    }
    /**
     * Asks curriculumPlan/getSubjects for the given staff id, standard and role. usrRole is
     * appended as given after the stringified ids.
     */
    public String getSubjectForCurriculumPlan(Integer orgId, Integer insId, Integer dscId, Integer ayr, Integer stf, Integer std, String usrRole){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stfId = String.valueOf(stf);
        String stdId = String.valueOf(std);
        Webservice webservice = new Webservice(strMainUrl+"curriculumPlan/getSubjects?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayrYear="+ayrYear+"&stf="+stfId+"&std="+stdId+"&usrRole="+usrRole);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Primitive int arguments are concatenated directly, so no null case can occur. usrID is sent
     * under the key stf, and the wait is bounded to 30000 ms.
     */
    public String getCurriculumStandard(int orgId,int insId,int dscId,int ayr,int usrID){
        Webservice webservice = new Webservice(strMainUrl+"curriculumPlan/getStandard?org="+orgId+"&ins="+insId+"&dsc="+dscId+"&ayrYear="+ayr+"&stf="+usrID);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Saves a month's attendance verification through stfAttdVerification/saveAttdVerification
     * with princApproval fixed to Y. This method has no way to send any other value for that key.
     */
    public String SaveStaffApproveStaff(int orgId,int insId,int dscId,int ayr,int month,int stf){
        Webservice webservice = new Webservice(strMainUrl+"stfAttdVerification/saveAttdVerification?org="+orgId+"&ins="+insId+"&dsc="+dscId+"&ayr="+ayr+"&month="+month+"&stf="+stf+"&princApproval=Y");
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Takes no arguments; the trailing '?' leaves an empty query string after
     * curriculumPlan/getMonths.
     */
    public String getMonths(){
        Webservice webservice = new Webservice(strMainUrl+"curriculumPlan/getMonths?");
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches class-wise fee details for one academic year from fee/getClasswiseFeeDetails,
     * passing the four ints under org, ins, dsc and ayr.
     */
    public String getFeeSummary(int orgId,int insId,int dscId,int ayr){
        Webservice webservice = new Webservice(strMainUrl+"fee/getClasswiseFeeDetails?org="+orgId+"&ins="+insId+"&dsc="+dscId+"&ayr="+ayr);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Argument-free call to users/getLiveUsers with the usual 30000 ms bound.
     */
    public String loadLiveUsers(){
        Webservice webservice = new Webservice(strMainUrl+"users/getLiveUsers?");
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Argument-free call to organization/getOrganization; like the other parameterless calls, its
     * URL ends in a bare '?'.
     */
    public String getOrganization(){
        Webservice webservice = new Webservice(strMainUrl+"organization/getOrganization?");
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists institutes for one organisation. A null orgId is sent as org=null, because
     * String.valueOf(Object) returns that text.
     */
    public String getInstitutes(Integer orgId){
        String org = String.valueOf(orgId);
        Webservice webservice = new Webservice(strMainUrl+"institute/getInstitutes?org="+org);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches institutes from institute/getInstitutesOnInsGroup, keyed by one organisation and one
     * institute under orgId and insId.
     */
    public String getInstitutesOnInsGroup(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"institute/getInstitutesOnInsGroup?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches the profile of one user from users/getUserInfo, keyed by usrId.
     */
    public String getMyInfo(int usrId){
        Webservice webservice = new Webservice(strMainUrl+"users/getUserInfo?usrId="+usrId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Logs in with a corporate id, user name and password, each passed through encodeParam. The
     * wait is only 8000 ms, shorter than the 30000 ms bound used elsewhere, so after eight seconds
     * the caller gets whatever output holds.
     */
    public String authenticateUserVersion2(String corpId, String str_Username, String str_Password) {
        Webservice webservice = new Webservice(strMainUrl + "users/authenticateUserVersion2?login=" + encodeParam(corpId) + "&usrName=" + encodeParam(str_Username) + "&pwd=" + encodeParam(str_Password));
        webservice.start();
        try {
            webservice.join(8000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists absent students of one standard and division on a given day from
     * student/getAbsentStudents.
     */
    public String getAbsentStudentList(int orgId, int insId, int dscId, int ayrYear, int stdId, int divId, Date date) {
        // A fresh SimpleDateFormat per call avoids sharing a formatter between threads. The
        // pattern yields a four-digit year, two-digit month and two-digit day joined by hyphens,
        // in the default time zone. A null date fails here before any request is built.
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Webservice webservice = new Webservice(strMainUrl + "student/getAbsentStudents?org=" + orgId + "&ins=" + insId + "&dsc=" + dscId + "&ayr=" + ayrYear + "&std=" + stdId + "&div=" + divId + "&date=" + strDate);
        webservice.start();
        try {
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }

    /**
     * Fetches fee payment data for one standard, using the long keys orgId, insId, dscId, ayrYear
     * and stdId, with a 30000 ms bound.
     */
    public String getFeesPaymentEaseBuzz(int orgId, int insId, int dscId, int ayrYear, int stdId){
        Webservice webservice = new Webservice(strMainUrl+"fee/getFeesPaymentEaseBuzz?orgId="+orgId+"&insId="+insId+"&dscId="+dscId+"&ayrYear="+ayrYear+"&stdId="+stdId);
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends status for record alrId and staff stfId to attendance/alterAttendance. status is
     * appended as given, and the wait is unbounded.
     */
    public String alterAttendance(Integer orgId, Integer insId, Integer stfId, Integer alrId, String status){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String stf = String.valueOf(stfId);
        String alr = String.valueOf(alrId);
        Webservice webservice = new Webservice(strMainUrl+"attendance/alterAttendance?org="+org+"&ins="+ins+"&stfId="+stf+"&alrId="+alr+"&status="+status);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Two-key call to schoolKundali/yearwiseAttritionRateCalculation with an unbounded wait.
     */
    public String loadAttritionRateDetails(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/yearwiseAttritionRateCalculation?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches year-wise attendance of one student from
     * studentKundali/fetchYearwiseAttendanceForGraph, with all four ids stringified first.
     */
    public String loadYearWiseAttendanceDetails(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stu = String.valueOf(stuId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchYearwiseAttendanceForGraph?orgId="+org+"&insId="+ins+"&dscId="+dsc+"&stuId="+stu);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Concatenates the Integer arguments directly. String concatenation also renders a null
     * Integer as null, so this yields the same text as the String.valueOf route the neighbouring
     * methods take.
     */
    public String loadYearWiseSubjectMarks(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchYearwiseSubjectMarksForGraph?orgId="+orgId+"&insId="+insId+"&dscId="+dscId+"&stuId="+stuId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Builds the same studentKundali/fetchRemarks URL as fetchRemarks from boxed ids, but waits
     * with no time bound.
     */
    public String loadStudentRemark(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stu = String.valueOf(stuId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchRemarks?orgId="+org+"&insId="+ins+"&dscId="+dsc+"&stuId="+stu);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Two-key call to schoolKundali/yearwiseStaffStudentStrength with an unbounded wait.
     */
    public String loadStudentStaffStrength(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/yearwiseStaffStudentStrength?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Stringifies org and ins but concatenates dscId and stuId directly. Both routes produce
     * identical text, including null for a missing value.
     */
    public String loadLibraryAnalysis(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchLibraryAnalysis?orgId="+org+"&insId="+ins+"&dscId="+dscId+"&stuId="+stuId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches one student's homework data from studentKundali/fetchHomework, using the same four
     * keys as the other studentKundali calls.
     */
    public String loadHomework(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchHomework?orgId="+org+"&insId="+ins+"&dscId="+dscId+"&stuId="+stuId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Four-argument overload that requests studentKundali/fetchRemedialData for one student.
     */
    public String loadRemedialData(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stu = String.valueOf(stuId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchRemedialData?orgId="+org+"&insId="+ins+"&dscId="+dsc+"&stuId="+stu);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches one student's grievances from studentKundali/fetchGrievances with the usual four
     * long keys and an unbounded wait.
     */
    public String fetchGrievances(Integer orgId, Integer insId,Integer dscId,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stu = String.valueOf(stuId);
        Webservice webservice = new Webservice(strMainUrl+"studentKundali/fetchGrievances?orgId="+org+"&insId="+ins+"&dscId="+dsc+"&stuId="+stu);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Overload chosen by argument count: two Integers select this version, four select the one
     * above.
     */
    public String loadRemedialData(Integer orgId, Integer insId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/yearwiseStaffStudentStrength?orgId="+org+"&insId="+ins);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Two-key call to schoolKundali/inquiryAnalysis, concatenating the boxed ids directly.
     */
    public String loadInquiryAnalysis(Integer orgId, Integer insId){
        Webservice webservice = new Webservice(strMainUrl+"schoolKundali/inquiryAnalysis?orgId="+orgId+"&insId="+insId);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists live lectures for one institute division from lecture/getLiveLectures, with an
     * unbounded wait.
     */
    public String getLiveLecture(Integer orgId, Integer insId,Integer dscId ){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl+"lecture/getLiveLectures?org="+org+"&ins="+ins+"&dsc="+dsc);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Returns the server reply text, not a boolean, so callers read the answer out of the string.
     * inchargeFor is sent as given after the four stringified ids.
     */
    public  String isVenueEquipmentApprover(Integer orgId, Integer insId,Integer dscId, Integer usrId, String inchargeFor){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String usr = String.valueOf(usrId);
        Webservice webservice = new Webservice(strMainUrl+"venueBooking/checkApprover?org="+org+"&ins="+ins+"&dsc="+dsc+"&usr="+usr+"&inchargeFor="+inchargeFor);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists bookings awaiting approval from venueBooking/getApprovalAwaitedBookings, bounded to
     * 30000 ms.
     */
    public String getApprovalAwaitedBookings(Integer orgId,Integer insId,Integer dscId) {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl + "venueBooking/getApprovalAwaitedBookings?org=" + org + "&ins=" + ins + "&dsc=" + dsc);
        webservice.start();
        try {
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * eqpStatus carries the decision for booking vbk. The requesting user and the approver travel
     * as separate keys, usr and approverId.
     */
    public String approveEquipments(Integer orgId,Integer insId,Integer dscId,Integer usrId,Integer vbkId,String eqpStatus,Integer approverId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String usr = String.valueOf(usrId);
        String vbk = String.valueOf(vbkId);
        String approverID = String.valueOf(approverId);
        Webservice webservice = new Webservice(strMainUrl + "venueBooking/approveEquipments?org=" + org + "&ins=" + ins + "&dsc=" + dsc + "&usr=" + usr + "&vbk=" + vbk + "&eqpStatus=" + eqpStatus + "&approverId=" + approverID);
        webservice.start();
        try {
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends an event decision to events/approveEvent. notifyByYN goes out as notifyYN and
     * postOprion as postOnTimelineYN, both appended as given, so they must already hold the values
     * the server expects.
     */
    public String approveEvent(Integer orgId,Integer insId,Integer dscId,Integer ayr, Integer evtId,String evtStatus,String notifyByYN,String postOprion){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String evt = String.valueOf(evtId);
        Webservice webservice = new Webservice(strMainUrl + "events/approveEvent?org=" + org + "&ins=" + ins + "&dsc=" + dsc + "&ayr=" + ayrYear + "&evt=" + evt + "&evtStatus=" + evtStatus + "&notifyYN=" +notifyByYN+"&postOnTimelineYN="+postOprion);
        webservice.start();
        try {
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists events not yet approved for one academic year from events/getYetToBeApprovedEvents.
     */
    public String getApprovalAwaitedEvents(Integer orgId,Integer insID,Integer dscId,Integer ayr){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insID);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        Webservice webservice = new Webservice(strMainUrl+"events/getYetToBeApprovedEvents?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear);
        webservice.start();
        try{
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * approbriateId is sent under appNo and status under appStatus. Only remark is encoded, and a
     * null remark throws NullPointerException from URLEncoder before any request is made.
     */
    public String approveLeave(Integer orgId,Integer insId,Integer dscId,Integer approbriateId,Integer stfId,Integer lvrId,String remark,String status,String smsYN,String emailYN) throws UnsupportedEncodingException {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stf = String.valueOf(stfId);
        String lvr = String.valueOf(lvrId);
        String apro = String.valueOf(approbriateId);
        String remarks = URLEncoder.encode(remark, "UTF-8");
        Webservice webservice = new Webservice(strMainUrl+"leave/approveRejectLeave?org="+org+"&ins="+ins+"&dsc="+dsc+"&stf="+stf+"&lvr="+lvr+"&appNo="+apro+"&remark="+remarks+"&appStatus="+status+"&sendSms="+smsYN+"&sendEmail="+emailYN);
        webservice.start();
        try{
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends a decision on a student leave. StuAppNo goes out as salApplicationNo, and the remark
     * is encoded so spaces become '+'.
     */
    public String approveStuLeave(Integer orgId,Integer insId,Integer dscId,Integer stuId,Integer StuAppNo,String status,String remark) throws UnsupportedEncodingException {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stu = String.valueOf(stuId);
        String stuapp = String.valueOf(StuAppNo);
        String remarks = URLEncoder.encode(remark, "UTF-8");
        Webservice webservice = new Webservice(strMainUrl+"leave/approveStudentLeave?org="+org+"&ins="+ins+"&dsc="+dsc+"&stu="+stu+"&salApplicationNo="+stuapp+"&status="+status+"&remark="+remarks);
        webservice.start();
        try{
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists leaves awaiting one approver; stfId is sent under the key app.
     */
    public String getStaffAwaitedLeaves(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stfId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stf = String.valueOf(stfId);
        Webservice webservice = new Webservice(strMainUrl+"leave/getApprovalAwaitedLeaves?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&app="+stf);
        webservice.start();
        try{
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Looks up the teacher for one subject, standard and division through
     * analytics/getTeacherBySubStdDiv, bounded to 30000 ms.
     */
    public String getTeacherBySubStdDiv(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stdId,Integer divId,Integer subId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdYear = String.valueOf(stdId);
        String divYear = String.valueOf(divId);
        String subYear = String.valueOf(subId);
        Webservice webservice  = new Webservice(strMainUrl+"analytics/getTeacherBySubStdDiv?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdYear+"&div="+divYear+"&sub="+subYear);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * apprType is sent as vbkStatus for booking vbk. The decision is recorded against approverId,
     * with usr identifying the requester.
     */
    public String approveVenueBooking(Integer orgId,Integer insId,Integer dscId,Integer usrId,Integer vbkId,String apprType,Integer approverId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String usr = String.valueOf(usrId);
        String vbk = String.valueOf(vbkId);
        String approverID = String.valueOf(approverId);
        Webservice webservice = new Webservice(strMainUrl + "venueBooking/approveBookings?org=" + org + "&ins=" + ins + "&dsc=" + dsc + "&usr=" + usr + "&vbk=" + vbk + "&vbkStatus=" + apprType + "&approverId=" + approverID);
        webservice.start();
        try {
            webservice.join(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches alteration records filtered by status from attendance/getAlterAttendanceInfo, with
     * an unbounded wait.
     */
    public String getAlterAttendanceInfo(Integer orgId, Integer insId,String status) {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        Webservice webservice = new Webservice(strMainUrl + "attendance/getAlterAttendanceInfo?org=" + org + "&ins=" + ins + "&status=" + status);
        webservice.start();
        try {
            webservice.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Encodes title, description and reportedBy, while priority, status and expectedDate are
     * appended as given. Any exception inside the try, such as a null title reaching URLEncoder,
     * is printed, and the method returns null without a request.
     */
    public String insertSchoolCustomization(int orgId, int insId, int mdlId, String title, String description, String expectedDate,String priority,String status,String reportedBy){
        try {
            String titleCust = URLEncoder.encode(title, "UTF-8");
            String descriptionCust = URLEncoder.encode(description, "UTF-8");
            SimpleDateFormat repo = new SimpleDateFormat("yyyy-MM-dd");
            String reportedCust = URLEncoder.encode(reportedBy, "UTF-8");
            Webservice webservice = new Webservice(strMainUrl + "schoolCustomization/insertSchoolCustomization?org=" + orgId + "&ins=" + insId + "&mdl=" + mdlId + "&title=" + titleCust + "&description=" + descriptionCust + "&priority=" + priority + "&reportedDate=" + expectedDate + "&status=" + status + "&reportedBy=" + reportedCust);
            webservice.start();
            try {
                webservice.join(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return webservice.output.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds customization requests with a given status for one institute, bounded to 30000 ms.
     */
    public String getCustomization(int orgId,int insId,String status){
        Webservice webservice = new Webservice(strMainUrl+"schoolCustomization/findSchoolCustomization?org="+orgId+"&ins="+insId+"&status="+status);
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Argument-free call to module/findModulesOpenForReportingError.
     */
    public String getModuleData(){
        Webservice webservice = new Webservice(strMainUrl+"module/findModulesOpenForReportingError?");
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }

    /**
     * Fetches notifications for one user from systemNotificationsWs/getNotifications.
     */
    public String getNotifications(int orgId, int insId, int usrId){
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/getNotifications?org="+orgId+"&ins="+insId+"&usr="+usrId);
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches today's staff attendance status from attendance/getTodaysStatus, with three int
     * keys.
     */
    public String getTodaysStaffStatus(int orgId, int insId, int dscId){
        Webservice webservice = new Webservice(strMainUrl+"attendance/getTodaysStatus?org="+orgId+"&ins="+insId+"&dsc="+dscId);
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Registers androidId for one user at users/setAndroidAnalyticsRegId. The id is appended as
     * given.
     */
    public String setAndroidAnalyticsRegId(int usrId, String androidId){
        Webservice webservice = new Webservice(strMainUrl+"users/setAndroidAnalyticsRegId?usr="+usrId+"&androidId="+androidId);
        webservice.start();
        try{
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Requests mark-entry data from analytics/getMarksEntryInfo. subId travels as subId, and the
     * two text filters applicableExamNames and orderBySubjectExamSe are appended as given.
     */
    public String getMarkEntryInfo(Integer orgId,Integer insId,Integer dscId,Integer ayrYear,Integer stdId,Integer divId,Integer subId,String applicableExamNames,String orderBySubjectExamSe){
        String org= String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String std = String.valueOf(stdId);
        String div = String.valueOf(divId);
        String ayr = String.valueOf(ayrYear);
        String sub = String.valueOf(subId);
        Webservice webservice = new Webservice(strMainUrl+"analytics/getMarksEntryInfo?org="+org+"&ins="+ins+"&dsc="+dsc+"&std="+std+"&div="+div+"&ayr="+ayr+"&subId="+sub+"&applicableExamNames="+applicableExamNames+"&orderBySubjectExamSe="+orderBySubjectExamSe);
        webservice.start();
        try{
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Records one user event through userEventLog/insertUserLogData. usrName and session are
     * encoded, while logIp, event and allowNotification are not. The reply is never read, and
     * every path returns null, including after a caught exception such as a null usrName.
     */
    public String saveUserEventLog(Integer orgId,Integer insId,Integer dscId,Integer ugpId,Integer usrId,String usrName,String session,String logIp,String event,String allowNotification){
        try{
            String org= String.valueOf(orgId);
            String ins = String.valueOf(insId);
            String dsc = String.valueOf(dscId);
            String ugp = String.valueOf(ugpId);
            String usr = String.valueOf(usrId);
            String usrname = URLEncoder.encode(usrName,"UTF-8");
            String sessions = URLEncoder.encode(session, "UTF-8");

        // The trailing '&' leaves an empty final parameter in the query.
        Webservice webservice  = new Webservice(strMainUrl+ "userEventLog/insertUserLogData?org="+org+"&ins="+ins+"&dsc="+dsc+"&ugp="+ugp+"&usr="+usr+"&usrName="
                +usrname+"&session="+sessions+"&ip="+logIp+"&event="+event+"&usrNotificationYn="+allowNotification+"&");
        webservice.start();
        try{
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached both after a finished request and after a caught exception, so the result cannot
        // tell the two apart.
        return null;
    }
    /**
     * Requests analytics/getSlabWiseStudentCount. examTypes and showSubjectWise are appended as
     * given after seven stringified ids, with the wait unbounded.
     */
    public String getSlabWiseStudentCount(Integer orgId,Integer insId,Integer dscId,Integer ayrYear,Integer stdId,Integer divId,Integer subId,String examTypes,String showSubjectWise){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayr = String.valueOf(ayrYear);
        String std = String.valueOf(stdId);
        String div = String.valueOf(divId);
        String sub = String.valueOf(subId);
        Webservice webservice = new Webservice(strMainUrl+"analytics/getSlabWiseStudentCount?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayr+"&std="+std+"&div="+div+"&subId="+sub+"&examTypes="+examTypes+"&showSubjectWise="+showSubjectWise);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists standards for one institute division from standardDivision/getStandards.
     */
    public String getStandards(Integer orgId,Integer insId,Integer dscId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        Webservice webservice = new Webservice(strMainUrl+"standardDivision/getStandards?org="+org+"&ins="+ins+"&dsc="+dsc);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches standard and division data for one academic year. usrId is sent under the key stf.
     */
    public String getStandardDivisionJSON(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer usrId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stf = String.valueOf(usrId);
        Webservice webservice = new Webservice(strMainUrl+"standardDivision/getStandardDivisionJSON?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&stf="+stf);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches one student's report card. stuId goes out as stu and usrId as app.
     */
    public String getReportCard(int orgId,int insId,int dscId,int ayr,int stuId,int usrId){
        Webservice webservice = new Webservice(strMainUrl+"student/getStuReportCard?org="+orgId+"&ins="+insId+"&dsc="+dscId+"&ayr="+ayr+"&stu="+stuId+"&app="+usrId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches report-card profiles for one academic year, bounded to 30000 ms.
     */
    public String getStuReportCardProfiles(int orgId,int insId,int dscId,int ayr,int usrId){
        Webservice webservice = new Webservice(strMainUrl+"student/getStuReportCardProfiles?org="+orgId+"&ins="+insId+"&dsc="+dscId+"&ayr="+ayr+"&stu="+usrId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists students of one standard and division from student/getStudentListJson, with an
     * unbounded wait.
     */
    public String getStudentListJson(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stdId,Integer divId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdYear = String.valueOf(stdId);
        String divYear = String.valueOf(divId);
        Webservice webservice  = new Webservice(strMainUrl+"student/getStudentListJson?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdYear+"&div="+divYear);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches one student's details using only org, ins, ayr and stu, with no dsc key. The URL
     * ends in a trailing '&'.
     */
    public String getStudentInfo(Integer orgId,Integer insId,Integer ayr,Integer stuId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String ayrYear = String.valueOf(ayr);
        String stuYear = String.valueOf(stuId);
        Webservice webservice  = new Webservice(strMainUrl+"student/getStudentInfo?org="+org+"&ins="+ins+"&ayr="+ayrYear+"&stu="+stuYear+"&");
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Lists the divisions of one standard for one academic year from
     * standardDivision/getDivisionByStandardId.
     */
    public String getDivisionByStandardId(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stdId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdId1 = String.valueOf(stdId);
        Webservice webservice  = new Webservice(strMainUrl+"standardDivision/getDivisionByStandardId?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdId1);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends date as given, with no formatting, unlike getAbsentStudentList, so the caller must
     * supply the form the server reads.
     */
    public String getTodaysStudentStatus(int orgId, int insId, int dscId,String date){
         Webservice webservice = new Webservice(strMainUrl+"attendance/getTodaysClasswiseAttendanceV1?orgId="+orgId+"&insId="+insId+"&dscId="+dscId+"&date="+date);
       webservice.start();
       try{
           webservice.join(30000);
       }catch (InterruptedException e){
           e.printStackTrace();
       }
       return webservice.output.toString();
    }
    /**
     * Requests analytics/getSchoolAnalytics for one subject, standard and division, with subId
     * sent under sub and examTypes appended as given.
     */
    public String getAcadmicPerformance(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stdId,Integer divId,Integer subId,String examTypes){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdYear = String.valueOf(stdId);
        String divYear = String.valueOf(divId);
        String sub = String.valueOf(subId);
        Webservice webservice  = new Webservice(strMainUrl+"analytics/getSchoolAnalytics?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdYear+"&div="+divYear+"&sub="+sub+"&examTypes="+ examTypes);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Takes the same arguments as getAcadmicPerformance, but targets analytics/getClassAnalytics
     * and sends the subject under subId instead of sub.
     */
    public String getClassAnalytics(Integer orgId,Integer insId,Integer dscId,Integer ayr,Integer stdId,Integer divId,Integer subId,String examTypes){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrYear = String.valueOf(ayr);
        String stdYear = String.valueOf(stdId);
        String divYear = String.valueOf(divId);
        String sub = String.valueOf(subId);
        Webservice webservice  = new Webservice(strMainUrl+"analytics/getClassAnalytics?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrYear+"&std="+stdYear+"&div="+divYear+"&subId="+ sub+"&examTypes="+ examTypes);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Sends an in-app notification through systemNotificationsWs/sendNotificationsViaApp.
     * eventName is encoded and sent as message, and stfIds is encoded too. isParent, stdId and
     * divId are appended as given, and a null eventName or stfIds throws NullPointerException to
     * the caller.
     */
    public String sendAndroidNotification(Integer orgId, Integer insId, Integer dscId, Integer ayrYear, String eventName ,String stfIds,String isParent, String stdId,String divId) throws UnsupportedEncodingException {
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String ayrY = String.valueOf(ayrYear);
        String sms = URLEncoder.encode(eventName, "UTF-8");
        String stfIdss = URLEncoder.encode(stfIds, "UTF-8");
        Webservice webservice = new Webservice(strMainUrl+"systemNotificationsWs/sendNotificationsViaApp?org="+org+"&ins="+ins+"&dsc="+dsc+"&ayr="+ayrY+"&message="+sms+"&stfIds="+stfIdss+"&isParent="+isParent+"&stdId="+stdId+"&cmt="+divId);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches inbox messages for one user from inbox/getMessages, with an unbounded wait.
     */
    public String getInboxMessages(Integer orgId,Integer insId,Integer dscId,Integer usrId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String usr = String.valueOf(usrId);
        Webservice webservice  = new Webservice(strMainUrl+"inbox/getMessages?org="+org+"&ins="+ins+"&dsc="+dsc+"&usr="+usr);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Calls users/setLatestLoginParameterVersion2 with only the user id and returns its reply,
     * waiting without a bound.
     */
    public String getLatestParamsVersion2(Integer usrId){
        String usr = String.valueOf(usrId);
        Webservice webservice  = new Webservice(strMainUrl+"users/setLatestLoginParameterVersion2?usrId="+usr);
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
    /**
     * Fetches teaching logs between startDt and endDt for one staff member. Both dates are
     * appended as given under startDate and endDate.
     */
    public String findTeachingLogForDay(Integer orgId, Integer insId, Integer dscId,Integer stfId, Integer ayr, String startDt, String endDt){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String dsc = String.valueOf(dscId);
        String stf = String.valueOf(stfId);
        String ayrYear = String.valueOf(ayr);
        Webservice webservice = new Webservice(strMainUrl+"teachingLog/findTeachingLogForDay?orgId="+org+"&insId="+ins+"&dscId="+dsc+"&stfId="+stf+"&ayrYear="+ayrYear+"&startDate="+startDt+"&endDate="+endDt);
        webservice.start();
        try {
            webservice.join(30000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }

    /**
     * Lists one user's customization requests from schoolCustomization/getMyCustomizationRequests.
     * The URL ends in a trailing '&', and the wait is unbounded.
     */
    public String getIssuesDetails(Integer orgId, Integer insId,Integer usrId){
        String org = String.valueOf(orgId);
        String ins = String.valueOf(insId);
        String usr = String.valueOf(usrId);
        Webservice webservice = new Webservice(strMainUrl+"schoolCustomization/getMyCustomizationRequests?orgId="+org+"&insId="+ins+"&usrId="+usr+"&");
        webservice.start();
        try {
            webservice.join();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        return webservice.output.toString();
    }
}
