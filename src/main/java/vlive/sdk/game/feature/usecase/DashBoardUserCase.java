/*
 * Supplies the dashboard entry list, which holds a single user entry built from string and
 * drawable resources.
 */
package vlive.sdk.game.feature.usecase;

import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.model.DashBoard;

public class DashBoardUserCase {

    private static DashBoardUserCase instance;

    public static DashBoardUserCase getInstance() {
        if (instance == null) {
            instance = new DashBoardUserCase();
        }
        return instance;
    }

    private DashBoardUserCase() {

    }

    public List<DashBoard> getListDashBoard() {
        // List.of returns an immutable list, so callers cannot add or remove entries.
        return List.of(new DashBoard(R.string.text_title_dashboard_user, 0, true, R.drawable.ic_user));
    }
}
