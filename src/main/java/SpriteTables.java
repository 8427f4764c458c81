/**
 * Holds constant tables for the menu screens, which implementing classes such as ObjectManager
 * read without qualification. Each screen pairs text ids in a Labels array with screen ids in a
 * Targets array at the same index. screenLabels and screenTargets collect these by screen id, with
 * null where a screen has none. The last five arrays hold one value per screen id, 28 entries
 * each, in the same order.
 */
public interface SpriteTables {

    int[] mainMenuLabels        = {6, 7, 8, 9, 18};
    /**
     * Targets for main-menu actions 2 to 6 in ObjectManager, by item index.
     */
    int[] mainMenuTargets       = {1, 2, 3, 4, 16};
    int[] screen1Labels         = {11, 12};
    int[] screen1Targets        = {28, 29};
    int[] screen2Labels         = {13, 14, 15, 16};
    int[] screen2Targets        = {5, 6, 7, 8};
    int[] screen3Labels         = {25, 28, 27};
    int[] screen3Targets        = {12, 17, 24};
    int[] screen4Labels         = {29, 30, 31, 32};
    /**
     * Entry 0 is a screen id passed to openScreen. Entries 1 to 3 go to showMessage instead,
     * through actions 17 to 19.
     */
    int[] screen4Targets        = {51, 9, 10, 11};
    int[] screen9Text           = {112};
    int[] screen10Text          = {110};
    int[] screen11Text          = {111};
    int[] screen12Labels        = {23, 19, 20, 21};
    int[] screen12ShortLabels   = {23, 22};
    int[] screen12Targets       = {31, 32, 33, 34};
    int[] screen12ShortTargets  = {31, 32};
    int[] screen13Labels        = {24};
    int[] screen13Targets       = {35, 36, 53};
    int[] screen14Labels        = {17, 25};
    int[] screen14Targets       = {38, 12};
    int[] screen15Labels        = {33};
    int[] screen16Labels        = {35};
    int[] screen17Labels        = {36};
    int[] screen18Labels        = {40, 5};
    int[] screen18Targets       = {45, 20};
    int[] screen19Labels        = {40, 5};
    int[] screen19Targets       = {46, 21};
    int[] screen20Labels        = {39};
    int[] screen21Labels        = {39};
    int[] screen22Labels        = {42};
    int[] screen23Labels        = {44};
    int[] screen24Labels        = {46};
    int[] screen5Labels         = {12};
    int[] screen25Labels        = {48};
    int[] screen25Targets       = {51, 52};
    int[] screen26Labels        = {50};
    /**
     * Same as the main menu except the last item, whose target 37 is the screen dispatchAction
     * opens when a more-games address is set.
     */
    int[] moreGamesMenuLabels   = {6, 7, 8, 9, 10};
    int[] moreGamesMenuTargets  = {1, 2, 3, 4, 37};
    int[] screen27Labels        = {51};
    // text ids of the items on each screen
    int[][] screenLabels = {
            mainMenuLabels,
            screen1Labels,
            screen2Labels,
            screen3Labels,
            screen4Labels,
            screen5Labels,
            screen5Labels,
            null,
            null,
            screen9Text,
            screen10Text,
            screen11Text,
            screen12Labels,
            screen13Labels,
            screen14Labels,
            screen15Labels,
            screen16Labels,
            screen17Labels,
            screen18Labels,
            screen19Labels,
            screen20Labels,
            screen21Labels,
            screen22Labels,
            screen23Labels,
            screen24Labels,
            screen25Labels,
            screen26Labels,
            screen27Labels
    };
    // screens opened by the items on each screen
    int[][] screenTargets = {
            mainMenuTargets,
            screen1Targets,
            screen2Targets,
            screen3Targets,
            screen4Targets,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            screen12Targets,
            screen13Targets,
            screen14Targets,
            null,
            null,
            null,
            screen18Targets,
            screen19Targets,
            null,
            null,
            null,
            null,
            null,
            screen25Targets,
            null,
            null
    };
    /**
     * Indexed by screen id 0 to 27, like screenLabels. The left values are -1 on most screens, and
     * the right values are 39 on most.
     */
    int[] leftSoftKeyActions = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 41, 30, 43, -1, -1, 47, 48, 50, 50, 44, -1, -1, -1};
    int[] rightSoftKeyActions = {16, 39, 39, 54, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 42, 39, 39, 39, 39, 39, 39, 50, 50, 39, 39, 39, 55};
    int[] screenTitleIds = {5, 5, 7, 8, 9, 13, 14, 15, 16, 30, 31, 32, 25, 26, 8, 25, 34, 37, 11, 12, 38, 38, 41, 43, 47, 29, 49, 51};
    int[] screenDrawFlags = {1, 13, 13, 13, 13, 13, 13, 13, 13, 0, 0, 0, 16, 16, 72, 0, 13, 13, 13, 13, 13, 13, 8, 8, 13, 13, 13, 0};
    int[] screenTypes = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 2, 2, 8, 9, 10, 10, 2, 2, 10, 10, 11, 11, 10, 2, 10, 9};
}
