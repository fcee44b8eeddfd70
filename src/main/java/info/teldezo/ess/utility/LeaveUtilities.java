package info.teldezo.ess.utility;

import java.util.List;

public class LeaveUtilities {

    /*
     * Position of leaveName in leaveNames, or 0 when it is not there
     */
    public static int getLeaveTypePosion(List<String> leaveNames, String leaveName) {
        int position = leaveNames.indexOf(leaveName);
        return position < 0 ? 0 : position;
    }
}
