/*
 * Builds the addresses and names needed to call an ASMX web service, a SOAP namespace, endpoint
 * URLs and per-operation SOAP action and method names. Every URL getter looks up the host again
 * through Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name), stores it in
 * DomainNm and then builds the URL from it, so no call order is required. getSOAP_ACTION and
 * getMETHOD_NAME accept the same fixed set of operation names and return an empty string for any
 * other. A caller typically pairs getNAMESPACE, getURL and both lookups for a SOAP request, or
 * uses one of the path-style getters for a direct post to a single operation.
 */
package quavadex.CommonFile;

/**
 * Holds no state besides the host cache, so any instance gives the same results once the host
 * lookup returns the same value.
 */
public class Api_File {

    /**
     * Every URL getter overwrites this field before reading it, so the initial literal never
     * reaches a returned URL. The field then keeps the last looked-up host between calls on the
     * same instance.
     */
    String DomainNm = "portal.service.example";

    /**
     * Returns a constant that matches the prefix of every action built by getSOAP_ACTION, so a
     * namespace and a SOAP action from this class always agree.
     */
    public String getNAMESPACE() {
        return "http://tempuri.org/";
    }

    public String getURL() {
        // Looking the host up on each call instead of caching it means a change to
        // Global_Variable.Serv_Name or v_package_name shows up in the next URL built. If getServer
        // returns null, the concatenation yields the literal text "null" as the host.
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx";
    }

    /**
     * Appends the operation name as a path segment after the .asmx endpoint, the ASMX form for
     * posting straight to one operation. CandPhotoSave is also a name accepted by both lookup
     * methods below.
     */
    public String get_UploadProfilePic() {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/CandPhotoSave";
    }

    /**
     * Targets the AttadanceSave operation, spelled as the service spells it. The same name is
     * accepted by getSOAP_ACTION and getMETHOD_NAME.
     */
    public String saveAttendance_URL()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/AttadanceSave";
    }

    /**
     * Targets NotificationSave, which is also accepted by both lookup switches.
     */
    public String sendNotification_URL()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/NotificationSave";
    }

    /**
     * The path operation here is UploadAns, which neither getSOAP_ACTION nor getMETHOD_NAME
     * accepts, so this operation is reachable only through this path-style URL.
     */
    public String saveOLT_OMR_Feedback()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/UploadAns";
    }

    /**
     * Posts to SaveRegister, a different operation from MobSaveRegister and MobSaveRegister6Para
     * in the switches. Passing "SaveRegister" to either lookup returns an empty string.
     */
    public String saveRegisterData()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/SaveRegister";
    }

    /**
     * DiscussionSave has no case in either lookup switch, so it is reached only through this URL.
     */
    public String saveDiscussion()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/DiscussionSave";
    }

    public String getSOAP_ACTION(String methodName) {
        // Stays empty when no case matches, and that empty string is what the caller receives for
        // an unknown name.
        String ACTION = "";
        // Matching is exact and case-sensitive, so "CheckPIN" and "CheckPinLogo" are distinct
        // keys. Names that start in lower case, such as getOrgName, getPkgDetails and
        // createDisTopic, must be passed exactly that way.
        switch (methodName) {
            case "MobSaveRegister":
                ACTION = "http://tempuri.org/MobSaveRegister";
                break;
            case "MobSaveRegister6Para":
                ACTION = "http://tempuri.org/MobSaveRegister6Para";
                break;
            case "CheckService":
                ACTION = "http://tempuri.org/CheckService";
                break;
            case "CheckServiceNew":
                ACTION = "http://tempuri.org/CheckServiceNew";
                break;
            case "GetCourse":
                ACTION = "http://tempuri.org/GetCourse";
                break;
            case "GetAdmYear":
                ACTION = "http://tempuri.org/GetAdmYear";
                break;
            case "GetBatch":
                ACTION = "http://tempuri.org/GetBatch";
                break;
            case "GetBatchAdmYear":
                ACTION = "http://tempuri.org/GetBatchAdmYear";
                break;
            case "GetChapter":
                ACTION = "http://tempuri.org/GetChapter";
                break;
            case "GetPeriods":
                ACTION = "http://tempuri.org/GetPeriods";
                break;
            case "GetPaper":
                ACTION = "http://tempuri.org/GetPaper";
                break;
            case "GetTopic":
                ACTION = "http://tempuri.org/GetTopic";
                break;
            case "GetFdBckQuestion":
                ACTION = "http://tempuri.org/GetFdBckQuestion";
                break;
            case "GetFdBckList":
                ACTION = "http://tempuri.org/GetFdBckList";
                break;
            case "GetCandComplnt":
                ACTION = "http://tempuri.org/GetCandComplnt";
                break;
            case "GetAttadanceList":
                ACTION = "http://tempuri.org/GetAttadanceList";
                break;
            case "GetAttadanceListNew":
                ACTION = "http://tempuri.org/GetAttadanceListNew";
                break;
            case "GetOLTVAL":
                ACTION = "http://tempuri.org/GetOLTVAL";
                break;
            case "GetCandComm":
                ACTION = "http://tempuri.org/GetCandComm";
                break;
            case "GetAds":
                ACTION = "http://tempuri.org/GetAds";
                break;
            case "GetOnlTestDetails":
                ACTION = "http://tempuri.org/GetOnlTestDetails";
                break;
            case "GetOnlTestDetailsNew":
                ACTION = "http://tempuri.org/GetOnlTestDetailsNew";
                break;
            case "NewGetResult":
                ACTION = "http://tempuri.org/NewGetResult";
                break;
            case "GetCandInfo":
                ACTION = "http://tempuri.org/GetCandInfo";
                break;
            case "GetSaveAdsData":
                ACTION = "http://tempuri.org/GetSaveAdsData";
                break;
            case "CheckPIN":
                ACTION = "http://tempuri.org/CheckPIN";
                break;
            case "CheckPinLogo":
                ACTION = "http://tempuri.org/CheckPinLogo";
                break;
            case "ChkVcodeUpdate":
                ACTION = "http://tempuri.org/ChkVcodeUpdate";
                break;
            case "getOrgName":
                ACTION = "http://tempuri.org/getOrgName";
                break;
            case "GetRegisterCounts":
                ACTION = "http://tempuri.org/GetRegisterCounts";
                break;
            case "SaveFeedBack":
                ACTION = "http://tempuri.org/SaveFeedBack";
                break;
            case "GetTestInst":
                ACTION = "http://tempuri.org/GetTestInst";
                break;
            case "GetOLTQUESTIONS":
                ACTION = "http://tempuri.org/GetOLTQUESTIONS";
                break;
            case "GetOLTQNO":
                ACTION = "http://tempuri.org/GetOLTQNO";
                break;
            case "GetUseFullLink":
                ACTION = "http://tempuri.org/GetUseFullLink";
                break;
            case "GetClntUseFullLink":
                ACTION = "http://tempuri.org/GetClntUseFullLink";
                break;
            case "GetVideos":
                ACTION = "http://tempuri.org/GetVideos";
                break;
            case "CandPhotoSave":
                ACTION = "http://tempuri.org/CandPhotoSave";
                break;
            case "GetDownloads":
                ACTION = "http://tempuri.org/GetDownloads";
                break;
            case "GetShowDownloads":
                ACTION = "http://tempuri.org/GetShowDownloads";
                break;

            // AttadanceSave and NotificationSave also have path-style getters above, so these
            // cases give the SOAP route to the same operations.
            case "AttadanceSave":
                ACTION = "http://tempuri.org/AttadanceSave";
                break;

            case "NotificationSave":
                ACTION = "http://tempuri.org/NotificationSave";
                break;
            case "CheckTestData":
                ACTION = "http://tempuri.org/CheckTestData";
                break;

            // Starts with a lower-case letter, unlike most keys, and the service operation name
            // keeps that casing.
            case "getPkgDetails":
                ACTION = "http://tempuri.org/getPkgDetails";
                break;

            case "GetCandComplntSubmit":
                ACTION = "http://tempuri.org/GetCandComplntSubmit";
                break;
            case "IssueResolutionSubmit":
                ACTION = "http://tempuri.org/IssueResolutionSubmit";
                break;
            case "PopNotify":
                ACTION = "http://tempuri.org/PopNotify";
                break;
            case "GetSaveError":
                ACTION = "http://tempuri.org/GetSaveError";
                break;
            case "MyAttendanceShow":
                ACTION = "http://tempuri.org/MyAttendanceShow";
                break;
            case "GetGrpRep":
                ACTION = "http://tempuri.org/GetGrpRep";
                break;
            case "GetAccount":
                ACTION = "http://tempuri.org/GetAccount";
                break;
            case "GetRegister":
                ACTION = "http://tempuri.org/GetRegister";
                break;
            case "GetDiscussionTopics":
                ACTION = "http://tempuri.org/GetDiscussionTopics";
                break;
            case "GetDiscussion":
                ACTION = "http://tempuri.org/GetDiscussion";
                break;
            case "createDisTopic":
                ACTION = "http://tempuri.org/createDisTopic";
                break;
            // SaveSurveyOption also has a path-style getter, SaveSurveyOption_URL, at the end of
            // the class.
            case "SaveSurveyOption":
                ACTION = "http://tempuri.org/SaveSurveyOption";
                break;
            case "ConnectSurvey":
                ACTION = "http://tempuri.org/ConnectSurvey";
                break;
        }


        // Returns the matched action, or "" when nothing matched, without logging or throwing. The
        // caller must check for an empty result itself.
        return ACTION;
    }

    /**
     * Returns its argument unchanged when it is one of the listed names, otherwise "". This makes
     * it a filter over the same set of names as getSOAP_ACTION, so for any input both methods
     * return empty or both return non-empty. A new operation needs a case in both switches to keep
     * that true.
     */
    public String getMETHOD_NAME(String methodName) {
        // An empty result signals an unrecognised or wrongly cased name, matching the default of
        // getSOAP_ACTION.
        String METHOD_NAME = "";

        // The case order differs from getSOAP_ACTION (GetChapter comes after GetPaper here), but
        // order has no effect on a String switch.
        switch (methodName) {
            case "MobSaveRegister":
                METHOD_NAME = "MobSaveRegister";
                break;
            case "MobSaveRegister6Para":
                METHOD_NAME = "MobSaveRegister6Para";
                break;
            case "CheckService":
                METHOD_NAME = "CheckService";
                break;
            case "CheckServiceNew":
                METHOD_NAME = "CheckServiceNew";
                break;
            case "GetCourse":
                METHOD_NAME = "GetCourse";
                break;
            case "GetAdmYear":
                METHOD_NAME = "GetAdmYear";
                break;
            case "GetBatch":
                METHOD_NAME = "GetBatch";
                break;
            case "GetBatchAdmYear":
                METHOD_NAME = "GetBatchAdmYear";
                break;
            case "GetPeriods":
                METHOD_NAME = "GetPeriods";
                break;
            case "GetPaper":
                METHOD_NAME = "GetPaper";
                break;
            case "GetChapter":
                METHOD_NAME = "GetChapter";
                break;
            case "GetTopic":
                METHOD_NAME = "GetTopic";
                break;
            case "GetFdBckQuestion":
                METHOD_NAME = "GetFdBckQuestion";
                break;
            case "GetFdBckList":
                METHOD_NAME = "GetFdBckList";
                break;
            case "GetCandComplnt":
                METHOD_NAME = "GetCandComplnt";
                break;
            case "GetAttadanceList":
                METHOD_NAME = "GetAttadanceList";
                break;
            case "GetAttadanceListNew":
                METHOD_NAME = "GetAttadanceListNew";
                break;
            case "GetOLTVAL":
                METHOD_NAME = "GetOLTVAL";
                break;
            case "GetCandComm":
                METHOD_NAME = "GetCandComm";
                break;
            case "GetAds":
                METHOD_NAME = "GetAds";
                break;
            case "GetOnlTestDetails":
                METHOD_NAME = "GetOnlTestDetails";
                break;
            case "GetOnlTestDetailsNew":
                METHOD_NAME = "GetOnlTestDetailsNew";
                break;
            case "NewGetResult":
                METHOD_NAME = "NewGetResult";
                break;
            case "GetCandInfo":
                METHOD_NAME = "GetCandInfo";
                break;
            case "GetSaveAdsData":
                METHOD_NAME = "GetSaveAdsData";
                break;
            case "CheckPIN":
                METHOD_NAME = "CheckPIN";
                break;
            case "CheckPinLogo":
                METHOD_NAME = "CheckPinLogo";
                break;
            case "ChkVcodeUpdate":
                METHOD_NAME = "ChkVcodeUpdate";
                break;
            case "getOrgName":
                METHOD_NAME = "getOrgName";
                break;
            case "GetRegisterCounts":
                METHOD_NAME = "GetRegisterCounts";
                break;
            case "SaveFeedBack":
                METHOD_NAME = "SaveFeedBack";
                break;
            case "GetTestInst":
                METHOD_NAME = "GetTestInst";
                break;
            case "GetOLTQUESTIONS":
                METHOD_NAME = "GetOLTQUESTIONS";
                break;
            case "GetOLTQNO":
                METHOD_NAME = "GetOLTQNO";
                break;
            case "GetUseFullLink":
                METHOD_NAME = "GetUseFullLink";
                break;
            case "GetClntUseFullLink":
                METHOD_NAME = "GetClntUseFullLink";
                break;
            case "GetVideos":
                METHOD_NAME = "GetVideos";
                break;
            case "CandPhotoSave":
                METHOD_NAME = "CandPhotoSave";
                break;
            case "GetDownloads":
                METHOD_NAME = "GetDownloads";
                break;
            case "GetShowDownloads":
                METHOD_NAME = "GetShowDownloads";
                break;

            case "AttadanceSave":
                METHOD_NAME = "AttadanceSave";
                break;

            case "NotificationSave":
                METHOD_NAME = "NotificationSave";
                break;
            case "CheckTestData":
                METHOD_NAME = "CheckTestData";
                break;

            case "getPkgDetails":
                METHOD_NAME = "getPkgDetails";
                break;
            case "GetCandComplntSubmit":
                METHOD_NAME = "GetCandComplntSubmit";
                break;
            case "IssueResolutionSubmit":
                METHOD_NAME = "IssueResolutionSubmit";
                break;
            case "PopNotify":
                METHOD_NAME = "PopNotify";
                break;
            case "GetSaveError":
                METHOD_NAME = "GetSaveError";
                break;
            case "MyAttendanceShow":
                METHOD_NAME = "MyAttendanceShow";
                break;
            case "GetGrpRep":
                METHOD_NAME = "GetGrpRep";
                break;

            case "GetAccount":
                METHOD_NAME = "GetAccount";
                break;
            case "GetRegister":
                METHOD_NAME = "GetRegister";
                break;
            case "GetDiscussionTopics":
                METHOD_NAME = "GetDiscussionTopics";
                break;
            case "GetDiscussion":
                METHOD_NAME = "GetDiscussion";
                break;
            case "createDisTopic":
                METHOD_NAME = "createDisTopic";
                break;
            case "SaveSurveyOption":
                METHOD_NAME = "SaveSurveyOption";
                break;

            case "ConnectSurvey":
                METHOD_NAME = "ConnectSurvey";
                break;
        }

        // Callers that pass a name through this method before building a request get "" for any
        // name outside the list, such as "UploadAns" or "DiscussionSave".
        return METHOD_NAME;
    }

    /**
     * Builds the same form as the other path-style getters, refreshing DomainNm first.
     * "SaveSurveyOption" is accepted by both lookups, so this operation can be reached either by
     * SOAP or by a direct post.
     */
    public String SaveSurveyOption_URL()
    {
        DomainNm = Global_Variable.Serv_Name.getServer(Global_Variable.v_package_name);
        return "http://" + DomainNm + "/EduApplet3/UserDetails.asmx/SaveSurveyOption";
    }
}
