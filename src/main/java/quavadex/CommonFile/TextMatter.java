/*
 * Maps a screen or section key to the help or about text shown for it, returning one string per
 * key from a single switch. Keys for app features return HTML fragments built with <br/> and
 * <font> tags. Ten of those feature keys choose between a long descriptive text and a shorter one
 * by testing the static package name held in Global_Variable. Keys beginning with About return
 * plain text laid out with newline characters and never test the package name. The green and blue
 * flag colors are read from Global_Variable on each call, so those fields and the package name
 * must be set before the first lookup, and an unknown key yields an empty string.
 */
package quavadex.CommonFile;

/**
 * Declares no fields; its one method reads only static state from Global_Variable, so two
 * instances give the same answer for the same key at the same moment, and callers may create one
 * wherever text is needed.
 */
public class TextMatter {

    /**
     * Returns the text for the key who, or an empty string when no case matches. The caller has to
     * know which format comes back: feature keys give HTML that needs an HTML-aware renderer,
     * while About keys give newline-separated plain text whose line breaks an HTML renderer would
     * fold into spaces. Example: getMessage("HelpCentre") on a non-demo build returns an HTML
     * string ending in two colored flag lines, while getMessage("helpcentre") returns "" because
     * the match is case-sensitive.
     */
    public String getMessage(String who) {
        // A String switch compares keys with equals, so a null key throws NullPointerException
        // before any case runs, and letter case must match exactly. Every path in every case below
        // ends in a return, so no case falls through into the next; a new branch that does not
        // return would run on into the following label's code. Java rejects duplicate case labels,
        // so each key can appear only once.
        switch (who) {
            // Both Notification variants explain four flag colors; green and blue are spliced in
            // from Global_Variable, while grey and orange are fixed literal hex codes, so only the
            // first two follow a change made to those fields.
            case "Notification":
                // The same package test opens each feature case. It uses equalsIgnoreCase, so a
                // package name that differs from the demo value only in letter case still gets the
                // long text, and v_package_name must be non-null or this call throws
                // NullPointerException. GreenColor and BlueColor must hold bare hex digits because
                // the literal already supplies the '#': a value of 00aa00 becomes color='#00aa00',
                // whereas a value that already starts with '#' would give '##00aa00'.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("This feature is a complete replacement of sending written messages, SMS and Emails to students & parents. No need of handwritten messages in school diary for small children. No complains of SMS or email not received. No botheration of DND & Non-DND compliance in case of SMS. No lag in delivery time.<br/><br/>" +
                            "Sending Notifications through thi app does not cost the institute, thus the potential of Institute Management System (ECAS) can be put to maximum use by sending notifications for every relevant information like Welcome messages, User login passwords, Fee dues reminders, Attendance message to present /absent candidates, In-time/out-time based Attendance notifications, Library notifications about availability of books, Class Schedule changes, Test, Events or any other announcements. The institute must have ECAS (Student Management System). Many types of notifications are auto generated in the system and many can be lodged by the administrator. <br/><br/>" +
                            "COLOR CODE:<br/>Individual messages are marked with a <font color='#" + Global_Variable.GreenColor + "'>Green Flag</font> while common messages sent to a group are marked with a <font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font> and notifications sent by the app system are marked with <font color='#a8a8a8'>Grey Flag</font>.<br/>" +
                            "<font color='#ffa500'>Orange Flag</font>: Issue reported by student (visible only to faculty). Click to give immediate response.<br/> ");

                else
                    return ("Serves messages from Institute and Teachers to Students.<br/><br/>" +
                            " <font color='#" + Global_Variable.GreenColor + "'>Green Flag</font>: Specific messages for Individual<br/>" +
                            " <font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font>: Common messages for the group<br/>" +
                            "<font color='#a8a8a8'>Grey Flag</font>: System Notifications from the App.<br/>" +
                            " <font color='#ffa500'>Orange Flag</font>: Issue reported by student (visible only to faculty). Click to give immediate response.<br/> ");


            // The demo Opportunity text explains three ad categories and a green versus blue title
            // legend. The non-demo text is one short HTML paragraph with no font tags, so it does
            // not depend on the Global_Variable color fields.
            case "Opportunity":
                // When this test passes, GreenColor marks the legend line for the user's own
                // institute and BlueColor the line for every other advertiser; when it fails, the
                // short text is returned without touching either color field.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("The opportunities section contains Advertisements classified in 3 categories: Education, Jobs and Others.<br/><br/>" +
                            "The Education section contains ads about Academic Courses, Training and Skill Development Programs, Test Series, Olympiads etc<br/><br/>The Jobs section offers opportunities for Jobs in Academic Institutes, part time jobs or preparation courses for competitive exams for Job. <br/><br/>The Other section simply enlists everything that does not fall into above 2 categories, like Hostel, Paying guest, Tiffin Centre, Stationery etc.<br/><br/>" +
                            "When a user clicks on an advertisement, he is taken to the corresponding webpage on the website of the provider. The display of advertisements is charged to the provider. The provider gets a backend panel where he can monitor the date, time, name and mobile no. of users who clicked on the ad.<br/><br/>The ads are provided by the Institute and are displayed after filtering by the app administrator. The filter process filters out Ads to avoid any conflict of interest. For example, the advertisement of the same type of Institution offering same type of courses in the same geographical will not be shown to your registered candidates.<br/><br/>However, an institute can also request all ads to be filtered out and the section to be totally disabled at an additional charge.<br/><br/>" +
                            "COLOR CODE:<br/>Ads by your own Institute are shown with a <font color='#" + Global_Variable.GreenColor + "'>Green Title</font> while all other Ads are shown with a <font color='#" + Global_Variable.BlueColor + "'>Blue Title</font>.<br/>");

                else
                        return "Gives briefs about any academic events and opportunities.<br/><br/>When a user clicks on a advertisement, he is taken to the respective link.<br/>";

            // The non-demo QuizPad text is exactly the color-code section that closes the demo
            // text, so an edit to that legend has to be made in both branches to keep the two
            // variants matching.
            case "QuizPad":
                // The legend covers three groupings: test type, who hosts the test code, and
                // schedule state. Blue and green come from Global_Variable, while white, grey and
                // orange are literal hex codes, and the grey literal is used for two schedule
                // states.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("This could be the most beneficial feature providing excellent academic advantage to the registered members of ClassBridge Preview.<br/><br/>" +
                            "Now Online Tests or CBTs are not limited to computer screen. With ClassBridge Preview Quiz Pad the students can attempt online tests created by their institute on their android devices. The system is very similar to the test on computer screen, but is more efficient because more students can take part without need of much infrastructure.<br/><br/>" +
                            "One remarkable feature is the class quiz, which is almost similar to pen & paper based MCQ test, but without OMR sheet. The question paper is provided as a regular printed paper, but instead of the OMR sheet, the student marks the responses on his android device. This avoids the hassle of printing scanning and reading OMR sheets, the data is collected quickly and all the desired reports can be obtained before the class is over.<br/><br/>" +
                            "ClassBridge Preview also offers free Test papers of different subjects from Primary to PG level courses. These test papers are generated from a huge bank of 500,000 questions. The choice of test papers is numerous with one test paper per subject being added every day. These test papers are being created by the academic experts from the institutes that are registered with ClassBridge Preview. The institute in turn gets publicity as the advertisement of that institute who has created the paper is shown at the bottom of the test page.<br/><br/>" +
                            "COLOR CODE:<br/>CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>.<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>.<br/>Pen & Paper Tests are marked with  <font color='#a8a8a8'>Grey flag</font>.<br/><br/>" +
                            "Test codes hosted by your own institute are shown as <font color='#ffffff'>White color</font>.<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/><br/>" +
                            "Schedule of Active tests is shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>.<br/>Schedule of Solved tests is shown as as <font color='#" + Global_Variable.GreenColor + "'>Green color</font>.<br/>Schedule of Upcoming tests is shown as <font color='#ffffff'>White color</font>.<br/>Schedule of Missed tests is shown as <font color='#a8a8a8'>Grey color</font>.<br/>Schedule of Started tests is shown as <font color='#a8a8a8'>Grey color</font>.<br/>");
                else
                    return ("COLOR CODE:<br/>CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>.<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>.<br/>Pen & Paper Tests are marked with  <font color='#a8a8a8'>Grey flag</font>.<br/><br/>" +
                            "Test codes hosted by your own institute are shown as <font color='#ffffff'>White color</font>.<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/><br/>" +
                            "Schedule of Active tests is shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>.<br/>Schedule of Solved tests is shown as as <font color='#" + Global_Variable.GreenColor + "'>Green color</font>.<br/>Schedule of Upcoming tests is shown as <font color='#ffffff'>White color</font>.<br/>Schedule of Missed tests is shown as <font color='#a8a8a8'>Grey color</font>.<br/>Schedule of Started tests is shown as <font color='#a8a8a8'>Grey color</font>.<br/>");

            // The non-demo ScoreBoard text equals the last three paragraphs of the demo text: the
            // results-table description, the test-type flag legend and the test-code legend. As
            // with QuizPad, an edit to the shared part belongs in both branches.
            case "ScoreBoard":
                // Here the line for test codes hosted by the user's own institute uses BlueColor
                // from Global_Variable, where the QuizPad legend uses a white literal for the same
                // line, so changing BlueColor changes this line but not the QuizPad one.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("Reaching out the results of the tests conducted at the institute to the students and their parents has always been a big task. Most institutes resort to sending bulk SMS which conveys only limited information and is also costly. The email option has never really worked out as there are always complains about non delivery and spam blocking of emails. The other alternative to display results on the website which students access using their roll nos., has little visitors as people avoid doing any extra effort to get the results.<br/><br/>" +
                            "ClassBridge Preview offers solution to all the above limitations of the currently prevalent means of result display. Now as soon as the result is checked in the OMR software it can be broadcasted directly to smartphones of the user without any extra cost. No hassle of SMS sending regulations and DND delivery issues.<br/><br/>" +
                            "Results of all the tests attempted till now are presented in a tabular manner. Not only the result, but the students can see their OMR Sheets, detailed Graphical Performance Report, Question Paper Solutions all on their device, without needing to login to any website.<br/><br/>" +
                            "CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>.<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>.<br/>Pen & Paper Tests are marked with <font color='#a8a8a8'>Grey flag</font>.<br/><br/>" +
                            "Test codes hosted by your own institute are shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>.<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/>");

                else
                    return ("Results of all the tests attempted till now are presented in a tabular manner. Not only the result, but the students can see their OMR Sheets, detailed Graphical Performance Report, Question Paper Solutions all on their device, without needing to login to any website.<br/><br/>" +
                            "CBT pattern Online Test are marked with <font color='#" + Global_Variable.GreenColor + "'>Green flag</font>.<br/>OMR pattern class quiz are marked with <font color='#" + Global_Variable.BlueColor + "'>Blue flag</font>.<br/>Pen & Paper Tests are marked with <font color='#a8a8a8'>Grey flag</font>.<br/><br/>" +
                            "Test codes hosted by your own institute are shown as <font color='#" + Global_Variable.BlueColor + "'>Blue color</font>.<br/>Test codes hosted by any other provider are shown as <font color='#ffa500'>Orange color</font>.<br/>");

            // Neither ELearning branch contains font tags, so this text is unaffected by the
            // Global_Variable color fields; the non-demo text ends without a closing <br/>, unlike
            // the demo one.
            case "ELearning":
                // The demo branch returns four paragraphs; each of the first three ends in a
                // double <br/>, giving a blank line between them, and the fourth ends in a single
                // <br/>.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("E-learning and video lectures is the buzz of the hour. Upload unlimited hours and GBs of your video lectures and telecast them as fast as YouTube. The two prevalent methods i.e. CD and Online Account have their limitations.<br/><br/>" +
                            "In case of CDs, the institute needs high volumes to get the CDs copy protected at an economical cost, so it is really difficult for startups. In case of online Accounts, password sharing cannot be stopped.<br/><br/>" +
                            "This App provides an absolutely free method to disseminate your video lectures without having to bother about CD copying or Password sharing. This method is as restricted as single user CD and as easy to distribute as online stuff.<br/><br/>" +
                            "Now you can upload your videos which can be viewed only using this app. One User Account is limited to one device at a time, so there is no password that can be shared.<br/>");
                else
                    return "Video Lectures from the institute faculty and many other must see academic or motivational videos.<br/><br/>Videos are uploaded by teachers for specifc course and class.<br/><br/>You will need to have a Youtube player on your device.";
            // Both Feedback variants state that a user can submit feedback only once; the text
            // only describes that rule, and nothing in this method checks or enforces it.
            case "Feedback":
                // When the package test passes, four HTML paragraphs are returned; otherwise a
                // single string carries the same one-submission rule and questionnaire list
                // rearranged into two paragraphs, with no trailing <br/>.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("With this App, the institute can reach out and stay connected all time to all its members whether student or staff. And so with this the information gap is also minimized. It is now very convenient to get quick feedbacks and opinion polls without planning any specific event. <br/><br/>" +
                            "No need of OMR sheets. No need of Computer labs for taking online feedbacks. With the increased flexibility, reach and ease of operation you can quickly take surveys on anything and everything. <br/><br/>" +
                            "Many ready to use feedback questionnaires are already available on the App like: Faculty Feedback, Institute Feedback, Hostel & Campus Feedback, Training Program Feedback etc.<br/><br/>" +
                            "A user can submit a feedback only once. More Feedback Questionnaires can be added by the organization<br/>");
                else
                    return "A user can submit a feedback only once.<br/><br/>Many ready to use feedback questionnaires are already available on the App like: Faculty Feedback, Institute Feedback, Hostel & Campus Feedback, Training Program Feedback etc. More Feedback Questionnaires can be added by the organization.";
            // The two Download variants list different content types and word the visibility rule
            // differently, and the non-demo string ends without a closing <br/>.
            case "Download":
                // Neither Download text uses color markup, so the only Global_Variable value read
                // in this case is the package name.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("Students can download Assignments, Daily Practice Sheets, Test Schedules, Class Time-Table and any other downloadable documents uploaded by the Institute in DOC or PDF format.<br/><br/>" +
                            "Only the files of the relevant student group are visible to the student. While common downloads are accessed by all.<br/>");
                else
                    return ("Students can download Study Material, Notes, Assignments, Daily Practice Sheets, Test Schedules, Class Time-Table, Research Papers and much more academic content.<br/><br/>" +
                            "Common downloads are visible to all students. While Course specific files can be accessed only by students of respective courses.");

            // The demo Profile text has five uppercase section headings, and the non-demo text
            // keeps only the first two sections with the same wording, so a change to either of
            // those two sections belongs in both branches.
            case "Profile":
                // Headings are set apart only by a single <br/> after them, not by heading tags,
                // so an HTML renderer shows them as ordinary uppercase lines in the body font.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("PROFILE<br/>" +
                            "The student can check if his information in the institute database is correct, so that any discrepancy in the Name or contacts can be notified and corrected.<br/><br/>" +
                            "CLICK PIX<br/>" +
                            "Even the task of attaching photograph for Identity card is facilitated as the student can directly click his own selfie and attach to his personal profile. Gallery pics cannot be attached. Only selfie can be uploaded.<br/><br/>" +
                            "ACCOUNTS<br/>" +
                            "Get your updated accounts ledger anytime directly from the institute database, so there is no confusion ever related to fee and receipts.<br/><br/>" +
                            "LIBRARY<br/>" +
                            "Search and reserve Books online. No need to go to the library to search for books. Get notifications on your device as soon as the reserved book is available in the library. Get notified and reminded for return dates and fines.<br/><br/>" +
                            "TIME TABLE<br/>" +
                            "Get the updated timetable on your device directly from the institute database. No need of noting down in the diary, no scope for confusion.<br/>");
                else
                    return "PROFILE<br/>The student can check if his information in the institute database is correct, so that any discrepancy in the Name or contacts can be notified and corrected.<br/><br/>CLICK PIX<br/>Even the task of attaching photograph for Identity card is facilitated as the student can directly click his own selfie and attach to his personal profile. Gallery pics cannot be attached. Only selfie can be uploaded.";

            // The demo HelpCentre text names the blue and green states in words only, while the
            // non-demo text adds colored flag lines; in this case it is the demo branch that reads
            // no color field.
            case "HelpCentre":
                // In the non-demo text, BlueColor marks unattended issues and GreenColor marks
                // replied ones, spliced in with the same '#' prefix used by the Notification
                // legend.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("Users can get in touch with the administrator to notify their issues or complaints and request for help. The replies and solutions given by the administrator are immediately notified back to the students. An unattended issue is highlighted as Blue, while the color changes to Green as soon as a response is received from the administrator.<br/>");
                else
                    return ("Report your issues, keep a track and get replies from the institute.<br/><br/>" +
                            "Users can get in touch with the administrator to notify their issues or complaints and request for help.<br/>" +
                            "The replies and solutions given by the administrator are immediately notified back to the students.<br/><br/>" +
                            "<font color='#" + Global_Variable.BlueColor + "'>Blue Flag</font>: Unattended Issue<br/>" +
                            "<font color='#" + Global_Variable.GreenColor + "'>Green Flag</font>: Replied Issue<br/>");


            // Attendance is the one case with three outcomes: the demo text, a lecture-progress
            // text for two specific package names, and a general attendance text for every other
            // package.
            case "Attendance":

                // The demo text is four paragraphs about attendance machines and app-based
                // marking; when this test fails, the braced block below handles all non-demo
                // packages.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.demo"))
                    return ("Biometric and Smart card based attendance machines, are applicable only for School & College type of Institutions where the Student logs-in and Logs-out just once in a day. Also this mechanism is feasible only if the institute is willing to spend high cost. The data collected in the machines has to be imported time to time unless it is a very costly real-time machine.<br/><br/>" +
                            "While on the other hand, in college level of institution, where it is required to have period wise or class wise attendance, it is not possible for the whole class to go to the biometric machine and then get back before the beginning of every period. Data entry of such enormous attendance data for reporting is a mammoth task as well.<br/><br/>" +
                            "Thus even with Biometric and Smart card based attendance machines, the system of manual attendance register will prevail.<br/><br/>" +
                            "This app provides a hybrid solution which is as handy This app provides a hybrid solution which is as handy as the manual Attendance Register and as techie as the biometric machine. The teacher marks the Attendance on the android device, where he gets the list of students in his class and quickly put a tick on the present candidate. The data is automatically posted to the server for instant reports and sending message to absent candidates.<br/>");

                else {
                    // Two package names, each compared ignoring case, share the lecture-progress
                    // text; any other non-demo package gets the general text about marking
                    // attendance and viewing the last month.
                    if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity"))
                        return "Teachers can update the lectures taught in class and students can check their daily course progress<br/>Teachers can update the Chapters and Topics covered Lectures held in class and students can check their daily course progress.";
                    else
                        return "Teachers can mark class attendance. Students can see their last month attendance.<br/><br/>Students can view their attendance marked for last one month.<br/>Lesson covered in the class can also be seen along with attendance.<br/>";
                }

            // UsefulLinks text is the same for every package because it has no package test. It is
            // HTML with bullet characters written directly in the literal, so the source must be
            // compiled with an encoding that keeps those characters intact, and it ends with a
            // double <br/>.
            case "UsefulLinks":
                return ("Not only downloads, This section also lists several links with useful information and guidance for students. Links to be displayed can be chosen by the institute. However some commonly useful links are ready available in the section. These links contain Information about Important points to take care while you take an exam like:<br/>" +
                        "• How to fill OMR Sheet?<br/>" +
                        "• How to handle OMR Sheets?<br/>" +
                        "• Common mistakes on OMR Sheets<br/>" +
                        "• How to fill an Online Application Form?<br/>" +
                        "• Download OMR Sheets for practice etc.<br/>" +
                        "• Important Exams and Dates<br/><br/>");



            // From here to the default, every case returns plain text using \n line breaks and no
            // HTML tags. This first one describes the PIN and password sign-up flow in general
            // terms across several paragraphs and ends with two contact lines.
            case "AboutEduApplet":
                return ("ClassBridge connects the user to his institute.\n" +
                        "\n" +
                        "An institute that registers with the ClassBridge is given sets of PINs & Passwords which they deliver to their registered students. When a student enters his PIN & Password, he is connected to his institute, and can make use of the features as per various services activated by the insitute.\n" +
                        "\n" +
                        "The services are selectively activated by the institutes. All services might not be available for all institutes.\n" +
                        "\n" +
                        "The App behaves differently for students and teachers. There are various facilities which are useful for each category of user.\n" +
                        "\n" +
                        "The users who do not belong to any of the registered institute, are registered as direct members of the insitute and are able to avail common services offered by ClassBridge.\n" +
                        "\n" +
                        "To know more call: +91-5550000101\n" +
                        "\n" +
                        "For Help Contact: +91-5550000102\n");

            // Uses the short About layout: a one-line introduction naming the institute, a blank
            // line, a paragraph on PIN and password login, another blank line and a Call US line,
            // ending in a single newline.
            case "AboutStudyVault":
                return ("This ClassBridge connects the candidates to Sample Tutors A.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors A. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : 5550 000 103  |  5550 000 104\n");

            // Follows the short layout of the previous case, with the contact line written as two
            // +91-prefixed numbers separated by a pipe.
            case "AboutMeccademia":
                return ("This ClassBridge connects the candidates to Sample Tutors B.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors B. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Its contact line matches the previous case character for character and only the
            // institute label differs, so a change to those shared numbers must be copied into
            // each case that repeats them.
            case "AboutEduNova":
                return ("This ClassBridge connects the candidates to Sample Tutors C.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors C. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // The longest About text lists the app sections by name, each with a one-line
            // description, and then explains two user groups: those holding a PIN are activated at
            // once, while others apply with profile details and wait for approval.
            case "AboutJiwaji":
                return ("The Sample Varsity App is built with a purpose to facilitate student teacher communication.\n" +
                        "\n" +
                        "Notifications: Serves messages from Teachers and Departments to Students.\n" +
                        "\n" +
                        "Kiosk: Gives briefs about any academic or job events and opportunities.\n" +
                        "\n" +
                        "Videos: Video Lectures from the university professors.\n" +
                        "\n" +
                        "Help Center: Report your issues, keep a track and get replies from the university.\n" +
                        "\n" +
                        "Downloads: Study Material, Notes, Research Papers.\n" +
                        "\n" +
                        "Ideas: Suggest your creative ideas for the betterment of the university.\n" +
                        "\n" +
                        "Lectures: Teachers can update the Chapters and Topics covered Lectures held in class and students can check their daily course progress.\n" +
                        "\n" +
                        "Profile: Check your Info with the university. Update your pic.\n" +
                        "\n" +
                        "\n" +
                        "SoS users are given PINS & Passwords. App is instantly activated for SoS users who have PIN.\n" +
                        "Non SoS users can apply by filing a small profile info under respective courses. Activation for non SoS user is subject to approval.\n" +
                        "\n" +
                        "All services might not be available for all user categories.\n");

            // The returned value is a constant expression made only of string literals, so Java
            // interns it and repeated calls with this key return the same String instance.
            case "AboutRJVision":
                return ("This ClassBridge connects the candidates to Sample Tutors E.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors E. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // The text has no placeholders; the institute label and numbers are literal, so no
            // formatting call is needed and the result does not depend on any Global_Variable
            // field.
            case "AboutPreUni":
                return ("This ClassBridge connects the candidates to Sample Tutors F.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors F. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // None of the About cases test the package name, so the build-specific choice is made
            // by whichever key the caller passes, not inside this method.
            case "AboutDmentor":
                return ("This ClassBridge connects the candidates to Sample Tutors G.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors G. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // From this case the introduction opens with "This App connects", while the earlier
            // short-layout cases open differently; the rest of the layout is unchanged.
            case "AboutGTEST":
                return ("This App connects the candidates to Sample Tutors H.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors H. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Keys are matched exactly, so the caller must build this key with the same capitals
            // as the label; a variant spelling returns the empty default instead of this text.
            case "AboutVidyapeeth":
                return ("This App connects the candidates to Sample Tutors I.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors I. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Adding another institute means adding a case in this shape with a unique label; the
            // position of the case in the switch does not matter because each case returns.
            case "AboutSrivenkateswaraclasses":
                return ("This App connects the candidates to Sample Tutors J.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors J. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // The blank lines come from the standalone "\n" pieces between paragraphs, so a
            // plain-text view shows an empty line between the introduction, the login paragraph
            // and the contact line.
            case "AboutEdumass":
                return ("This App connects the candidates to Sample Tutors K.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors K. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Same short layout and shared contact line; the only institute-specific text is the
            // label in the first sentence and its repeat in the login paragraph.
            case "AboutTathwa":
                return ("This App connects the candidates to Sample Tutors L.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors L. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // The institute label appears twice, once in the introduction and once in the login
            // paragraph, so renaming it means editing both places.
            case "AboutSanshiksha":
                return ("This App connects the candidates to Sample Tutors M.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors M. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Unlike the PIN-based cases, this text speaks of usernames, has no contact block and
            // ends without a trailing newline.
            case "AboutAloysius":
                return ("This App connects the candidates to Sample Tutors N.\n" +
                        "\n" +
                        "Users are given sets of Usernames & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors N. All services might not be available for all users.");
            // This text names no institute; it addresses field agents, supervisors and users with
            // usernames and passwords, and like the previous case it ends without a trailing
            // newline.
            case "AboutFacilityManagement":
                return ("This App connects the FMS agent to the system.\n" +
                        "\n" +
                        "Field Agents/Supervisors/Users are given sets of Usernames & Passwords which they can use to login, and make use of the selective services. All services might not be available for all users.");
            // Returns to the PIN-based short layout with the shared two-number contact line and a
            // single trailing newline.
            case "AboutMjtestprep":
                return ("This App connects the candidates to Sample Tutors O.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors O. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Identical in structure to the previous case; the label in both sentences is the only
            // difference.
            case "AboutMission":
                return ("This App connects the candidates to Sample Tutors P.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors P. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Another PIN-based short layout; its text differs from its neighbors only in the
            // institute label.
            case "AboutDastak":
                return ("This App connects the candidates to Sample Tutors Q.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors Q. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Shares the same PIN paragraph and contact line, so a wording change to the login
            // paragraph would have to be repeated across these cases by hand.
            case "AboutCareerAcademy":
                return ("This App connects the candidates to Sample Tutors R.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors R. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // This key drops the PIN paragraph entirely: it returns a headline listing exam types,
            // then an email line and a call line, separated by blank lines.
            case "AboutSamsamayik":
                return ("Sample Tutors S Online Test Series for IAS/PCS, SSC, BANK, RAILWAY and UPSI etc...\n" +
                        "\n" +
                        "E-mail : office1@mail.example \n" +
                        "\n" +
                        "Call us : 5550000105\n");

            // Back to the standard PIN-based layout with the shared contact line.
            case "AboutFaithEducation":
                return ("This App connects the candidates to Sample Tutors T.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors T. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard PIN-based layout; nothing in the text varies with the user or the build.
            case "AboutRGAcademy":
                return ("This App connects the candidates to Sample Tutors U.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors U. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout with a single trailing newline, so a caller trimming the result
            // would change only that last character.
            case "AboutKCDAcademy":
                return ("This App connects the candidates to Sample Tutors V.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors V. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout; its ending matches the other shared-contact cases, so their
            // rendered heights match for the same view width.
            case "AboutBrilliant":
                return ("This App connects the candidates to Sample Tutors W.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors W. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout, with the institute label in both sentences and the shared
            // two-number contact line.
            case "AboutIQuest":
                return ("This App connects the candidates to Sample Tutors X.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors X. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout; no state is read and no exception is possible once the switch has
            // matched this label.
            case "AboutManthan":
                return ("This App connects the candidates to Sample Tutors Y.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors Y. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout identical to its neighbors apart from the label.
            case "AboutNewLight":
                return ("This App connects the candidates to Sample Tutors Z.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors Z. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // The last of this run of standard-layout cases before a case with a different shape.
            case "AboutUshadeep":
                return ("This App connects the candidates to Sample Tutors AA.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AA. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Returns a multi-paragraph institute profile with history, a teaching focus and an
            // online offering; its first paragraphs are separated by single newlines with no blank
            // line, and one blank line precedes the help number.
            case "AboutSuyash":
                return ("Sample Tutors AB is the leading coaching institute successfully operating since 1991 in Sampletown.\n" +
                        "In the 27 years of service, Sample Tutors AB has created 10000 student alumni base spreaded across the world. Sample Tutors AB is mainly known for 11th and 12th Physics Coaching. Prof. Jordan Placeholder has experience of over 27 year in coaching Physics to 11th and 12th std students especially for competitive exams. \n" +
                        "Use of innovative and modern teaching methodology, deeply researched class notes and Mock test series for competitive exams has paved path of success for Sample Tutors AB.\n" +
                        "For unleashing Students potential to its peak, Sample Tutors AB has launched Student Information System (SIS), a complete online solution for JEE, NEET and other competitive examinations.\n" +
                        "\n" +
                        "For any help call us on: 91-5550000106\n");
            // Standard PIN-based layout with the shared two-number contact line.
            case "AboutSinhal":
                return ("This App connects the candidates to Sample Tutors AC.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AC. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout, but with its own pair of contact numbers instead of the shared pair
            // used by most neighbors.
            case "AboutAnaPharmacy":
                return ("This App connects the candidates to Sample Tutors AD.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AD. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000107  |  +91-5550000108\n");

            // Standard layout with the shared contact line.
            case "AboutInspire":
                return ("This App connects the candidates to Sample Tutors AE.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AE. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout; again only the label differs from the previous case.
            case "AboutDimension":
                return ("This App connects the candidates to Sample Tutors AF.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AF. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout with a single trailing newline.
            case "AboutUdbhav":
                return ("This App connects the candidates to Sample Tutors AG.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AG. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Standard layout; the shared contact line means this text changes whenever the common
            // numbers are updated in every case that holds them.
            case "AboutShreedreams":
                return ("This App connects the candidates to Sample Tutors AH.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AH. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000101  |  +91-5550000102\n");

            // Ends with a multi-office contact block: a head office line with phone and messaging
            // numbers, then three branch entries with their own mobile and campus numbers, each
            // label line followed by its numbers.
            case "AboutSSG":
                return ("This App connects the candidates to Sample Tutors AI.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AI. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : \n" +
                        "Head Office- \n" +
                        "Ph: 05550-000109, Whatsapp: 05550000110, 05550000111 \n" +
                        "Sample Tutors AI Branch One- \n" +
                        "Mob: 05550000112, Ph: (Campus) 0001  \n" +
                        "Sample Tutors AI Branch Two- \n" +
                        "Mob: 05550000114, Ph: (Campus) 0002 \n" +
                        "Sample Tutors AI Branch Three- \n" +
                        "Mob: 05550000115, 05550000116 \n");

            // Standard layout, but the Call US line carries a single number.
            case "AboutChemistryGalaxybyExample":
                return ("This App connects the candidates to Sample Tutors AJ.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AJ. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US : +91-5550000117\n");

            // The contact section puts an email line and a phone line on separate lines after a
            // "Contact US :" header instead of a single Call US line.
            case "AboutConceptEducation":
                return ("This App connects the candidates to Sample Tutors AK.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AK. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact US : \noffice2@mail.example\n+91-5550000118\n");

            // The contact section names a contact person, then an IT cell heading with two numbers
            // on separate lines.
            case "AboutAayaam":
                return ("This App connects the candidates to Sample Tutors AL.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AL. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact Person: ALEX EXAMPLE\n" +
                        "\n" +
                        "Sample Tutors AL IT CELL\n" +
                        "+91-5550000119\n" +
                        "+91-5550000120\n");

            // Call US is followed by two numbers, each on its own line, rather than two numbers
            // joined by a pipe.
            case "AboutDrExample":
                return ("This App connects the candidates to Sample Tutors AM.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AM. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US :\n" +
                        "+91-5550000121\n" +
                        "+91-5550000122\n");

            // This text stops after the PIN paragraph and a newline, with no contact block at all.
            case "AboutAvishkar":
                return ("This App connects the candidates to Sample Tutors AN.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AN. All services might not be available for all users.\n");

            // Same contact shape as the earlier case with two numbers on separate lines under Call
            // US.
            case "AboutSaamarthya":
                return ("This App connects the candidates to Sample Tutors AO.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AO. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US :\n" +
                        "+91-5550000123\n" +
                        "+91-5550000124\n");

            // The contact section holds only an email line under a "Contact US :" header, with no
            // phone number.
            case "AboutHISApp":
                return ("This App connects the candidates to Sample Tutors AP.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AP. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact US : \ninfo@vendor.example\n");

            // Call US is followed by one number on its own line.
            case "AboutUnnati":
                return ("This App connects the candidates to Sample Tutors AQ.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AQ. All services might not be available for all users.\n" +
                        "\n" +
                        "Call US :\n" +
                        "+91-5550000125\n");

            // The contact section lists a director with three numbers and two faculty members with
            // one number each, separated by blank lines.
            case "AboutBMPC":
                return ("This App connects the candidates to Sample Tutors AR.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AR. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact Person:\n" +
                        "Chris Example(Director)\n" +
                        "+91-5550000126\n" +
                        "+91-5550000127\n" +
                        "+91-5550000128\n" +
                        "\n" +
                        "Dana Example (Physics Faculty)\n" +
                        "+91-5550000129\n" +
                        "\n" +
                        "Eli Example (Physics Faculty)\n" +
                        "+91-5550000130\n");

            // The contact section names one person and gives one number.
            case "AboutGoforgold":
                return ("This App connects the candidates to Sample Tutors AS.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AS. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact Person:\n" +
                        "Mr. Example\n" +
                        "+91-5550000131\n");

            // The contact section lists two people, each with a number written without a country
            // prefix, separated by a blank line.
            case "AboutRise":
                return ("This App connects the candidates to Sample Tutors AT.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AT. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact Person:\n" +
                        "Fran\n" +
                        "5550000132\n" +
                        "\n" +
                        "Gabe\n" +
                        "5550000133\n");

            // The contact section is a postal address block followed by a mobile line, and the
            // text ends with two newline characters.
            case "AboutExcellentvisionexam":
                return ("This App connects the candidates to Sample Tutors AU.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AU. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Sampletown office:\n" +
                        "Sample Tutors AU,\n" +
                        "1 Example Street, Example Block,\n" +
                        "Sampletown.\n" +
                        "Mobile: 5550000134\n" +
                        "\n");

            // The contact section gives two people, each with a number on the same line after a
            // dash, and ends with two newline characters.
            case "AboutWendyschool":
                return ("This App connects the candidates to Sample Tutors AV.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AV. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Hana Example - 5550000135\n" +
                        "Ivan - 5550000136\n" +
                        "\n");

            // The contact section repeats the institute label, then a one-line address and a
            // number, ending with two newline characters.
            case "AboutRathiClasses":
                return ("This App connects the candidates to Sample Tutors AW.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AW. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Sample Tutors AW\n" +
                        "1, Example Society, Example Road, Sampletown.\n" +
                        "+91 5550000137\n" +
                        "\n");

            // The contact section repeats the institute label followed by one number, ending with
            // two newline characters.
            case "AboutRanQuer":
                return ("This App connects the candidates to Sample Tutors AX.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AX. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Sample Tutors AX\n" +
                        "+91 5550000138\n" +
                        "\n");

            // Same contact shape as the previous case: label line, one number, two trailing
            // newlines.
            case "AboutSvscompetitiveclasses":
                return ("This App connects the candidates to Sample Tutors AY.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AY. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Sample Tutors AY\n" +
                        "+91 5550000139\n" +
                        "\n");

            // The contact section names one person with one number, ending with two newline
            // characters.
            case "AboutTacman":
                return ("This App connects the candidates to Sample Tutors AZ.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors AZ. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Jamie Example\n" +
                        "+91 5550000140\n" +
                        "\n");

            // The contact section has an email line and a call line, ending with two newline
            // characters.
            case "AboutCenturion":
                return ("This App connects the candidates to Sample Tutors BA.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors BA. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Email: office3@mail.example\n" +
                        "Call: +91 5550000141\n" +
                        "\n");

            // The contact section is the fullest in the switch: email, two call numbers, a web
            // address and a two-line postal address, ending with a single newline.
            case "AboutSmartachievers":
                return ("This App connects the candidates to Sample Tutors BB.\n" +
                        "\n" +
                        "Users are given sets of PINs & Passwords which they can use to login, and make use of the selective services activated by Sample Tutors BB. All services might not be available for all users.\n" +
                        "\n" +
                        "Contact :\n" +
                        "Email: info@tutors-bb.example\n" +
                        "Call: +91-5550000142, +91-5550000143\n" +
                        "\n" +
                        "www.tutors-bb.example\n" +
                        "\n" +
                        "Plot no. 1 (Example Landmark, Main Road),\n" +
                        "Example Sector, Example Colony, Sampletown-000000\n");

            // The shortest About text: one sentence followed by two newline characters, with no
            // login paragraph or contact block.
            case "AboutSurveyapp":
                return ("This App connects the candidates to Survey App.\n" +
                        "\n");

            // An unmatched key returns an empty string rather than null, so callers can display or
            // concatenate the result without a null check, but an empty result cannot be told
            // apart from a key that is simply missing.
            default:
                return ("");
        }
    }
}
