/*
 * Turns navigation instructions into sentences by indexing per-language string tables with a
 * language row and the maneuver type's SWIG value as column, then filling placeholders from the
 * current and next instruction. translateInstruction picks an action, an optional duration and
 * "then" phrase, optionally a nearby place, and writes the message, brief, duration text and raw
 * seconds into a caller-supplied holder. getLangId produces the row index the tables expect.
 * createNavigation passes request parameters to the navigation module reached through the surface
 * view, so it must not be called after release, which clears that view.
 */
package com.renlevex.VisioSample.Blocks;

import com.renlevex.VisioSample.Interfaces.VgMyNavigationCreator;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgIModule;
import com.renlevex.libVisioMove.VgIModuleManager;
import com.renlevex.libVisioMove.VgINavigationConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRequestParameters;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgNearPlaceVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.libVisioMove.libVisioMove;

/*
 * Translates navigation instructions into English, French or Arabic text.
 */
public class VgMyNavigationHelper implements VgMyNavigationCreator {

  /**
   * Result holder that translateInstruction overwrites in place on each call, so one instance can
   * be reused across instructions.
   */
  public static class VgTranslatedInstruction {
    public float mDurationInSeconds;
    public String mMessage;
    public String mBrief;
    public String mDuration;
  }

  public VgMyNavigationHelper(VgSurfaceView pSurfaceView) {
    mSurfaceView = pSurfaceView;
  }

  /**
   * Row order of every string table in this class follows this array: 0 English, 1 French, 2
   * Arabic, the same indices getLangId returns.
   */
  protected static final String cLanguageStrings[] =
  { "en", "fr", "ar" };
  protected static final int cNumLanguages = cLanguageStrings.length;
  /**
   * For a complete and up-to-date list of maneuver types, see <b>VgManeuverType</b>
   */
  protected static final String cActionStringTable[][] =
  {
  { "<unknown>",
    "Go straight",
    "Turn slight right",
    "Turn slight left",
    "Turn right",
    "Turn left",
    "Turn sharp right",
    "Turn sharp left",
    "Make right U-turn",
    "Make left U-turn",
    "Start",
    "You have arrived",
    "Go up to level %L",
    "Go down to level %L",
    "Use transportation mode %M",
    "Change Buildings",
    "Stop at waypoint #" },

  { "<inconnu>",
    "Continuez tout droit",
    "Tournez légèrement à droite",
    "Tournez légèrement à gauche",
    "Tournez à droite",
    "Tournez à gauche",
    "Tournez fortement à droite",
    "Tournez fortement à gauche",
    "Effectuez un demi-tour à droite",
    "Effectuez un demi-tour à gauche",
    "Départ",
    "Arrivée",
    "Montez à l'étage %L",
    "Descendez à l'étage %L",
    "Changez de moyen de transport: %M",
    "Changez de bâtiment",
    "Arrêtez vous à l'escale numéro " },

  { "<مجهول>",
    "انطلق للأمام",
    "اتجه طفيف يمين ",
    "اتجه طفيف يسار ",
    "انعطف يمينا",
    "انعطف يسارا",
    "اتجه حاد يمين ",
    "اتجه حاد يسار ",
    " انعطف يمينا و للخلف ",
    " انعطف يسارا و للخلف ",
    "بداية",
    "لقد وصلت في",
    "اصعد إلى مستوى %L",
    "انزل من مستوى %L",
    "استخدام وضع النقل %M",
    "تغيير المباني",
    "تتوقف عند الجهة المطلوية #" } };

  /**
   * For a complete and up-to-date list of maneuver types, see <b>VgManeuverType</b>
   */
  protected static final String cNextActionStringTable[][] =
  {
  { "<unknown>",
    "go straight",
    "turn slight right",
    "turn slight left",
    "turn right",
    "turn left",
    "turn sharp right",
    "turn sharp left",
    "make right U-turn",
    "make left U-turn",
    "start",
    "you have arrived",
    "go up to level %L",
    "go down to level %L",
    "change transportation mode: %M",
    "change buildings",
    "stop" },

  { "<inconnu>",
    "continuez tout droit",
    "tournez légèrement à droite",
    "tournez légèrement à gauche",
    "tournez à droite",
    "tournez à gauche",
    "tournez fortement à droite",
    "tournez fortement à gauche",
    "effectuez un demi-tour à droite",
    "effectuez un demi-tour à gauche",
    "départ",
    "vous serez arrivés",
    "montez",
    "descendez",
    "changez de mode de transport: %M",
    "changez de bâtiment",
    "arrêtez vous à l'escale numéro " },

  { "<مجهول>",
    "انطلق للأمام",
    "اتجه طفيف يمين ",
    "اتجه طفيف يسار ",
    "انعطف يمينا",
    "انعطف يسارا",
    "اتجه حاد يمين ",
    "اتجه حاد يسار ",
    " انعطف يمينا و للخلف ",
    " انعطف يسارا و للخلف ",
    "بداية",
    "لقد وصلت",
    "اذهب للأعلى مستوى %L",
    "انزل للأسفل مستوى %L",
    "تغيير وسيلة النقل: %M",
    " تغيير المباني ",
    "توقف" } };

  /**
   * Columns are chosen by timeToText from the duration in minutes: under 1, under 2, otherwise the
   * third, whose %d is later filled by replaceTokens.
   */
  protected static final String cTimeStringTable[][] =
  {
  { "a few meters",
    "about 80 meters",
    "about %d meters" },

  { "quelques secondes",
    "environ 80 meters",
    "environ %d meters" },

  { "على بعد أمتار قليلة",
    "حوالي 80 مترا",
    "متر عن %d" } };

  /**
   * Columns are indexed by StringType ordinal, so each language row must list its five connectors
   * in the enum's order.
   */
  protected static String cStringTable[][] =
  {
  { " for ",
    " then ",
    " and ",
    " near ",
    " using " },

  { " pendant ",
    " puis ",
    " et ",
    " à proximité de ",
    " en empruntant " },

  { " ل ",
    " ثم ",
    " و ",
    " قرب ",
    " باستخدام " } };

  /**
   * Only the ordinals of the first five constants are used as columns of cStringTable; reordering
   * them changes which connector is picked.
   */
  enum StringType {
    eStringFor,
    eStringThen,
    eStringAnd,
    eStringNear,
    eStringUsing,
    eStringCount
  };

  /**
   * pLanguageId must be a valid table row (0 to 2), as getLangId returns, and maneuver SWIG values
   * are used directly as columns of the 17-entry action tables.
   */
  public static void translateInstruction(VgINavigationInstructionConstRefPtr pCurrentInstruction,
      VgINavigationConstRefPtr pNavigation,
      VgTranslatedInstruction pReturnTranslatedObject,
      VgIMapModule pMapModule,
      int pLanguageId) {

    int currentManeuver = pCurrentInstruction.getManeuverType().swigValue();
    boolean useSimplifiedLevels = pNavigation.getRequestParameters().getMMergeFloorChangeInstructions();
    long currentInstructionNumber = pCurrentInstruction.getIndex();
    VgINavigationInstructionConstRefPtr nextInstruction = pNavigation.getInstruction(currentInstructionNumber + 1);
    // With no next instruction the next maneuver stays Unknown, so later checks for level changes
    // or waypoints on the next step are false.
    int nextManeuver = VgManeuverType.eVgManeuverTypeUnknown.swigValue();
    if (nextInstruction.isValid()) {
      nextManeuver = nextInstruction.getManeuverType().swigValue();
    }

    long numInstructions = pNavigation.getNumInstructions();

    String message = "";
    String action = "";
    String duration = "";
    String next = "";

    // Start, end, modality, layer and level-change maneuvers get only their own action text, with
    // no duration or follow-up phrase.
    if (currentManeuver == VgManeuverType.eVgManeuverTypeStart.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeEnd.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeChangeModality.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeChangeLayer.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeGoUp.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeGoDown.swigValue())
      action = cActionStringTable[pLanguageId][currentManeuver];
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeGoStraight.swigValue()) {
      action = cActionStringTable[pLanguageId][currentManeuver];
      // Instruction duration is in seconds and is divided by 60 to get minutes; for example 90 s
      // gives 1.5, which selects the second time string.
      duration = cStringTable[pLanguageId][StringType.eStringFor.ordinal()] + timeToText( pCurrentInstruction.getDuration() / 60f, pLanguageId);
      // With merged floor changes, the follow-up phrase is built from the next instruction's
      // layer, height and modality rather than from its maneuver type.
      if (pNavigation.getRequestParameters().getMMergeFloorChangeInstructions()) {
        if (!nextInstruction.isValid()) {
          // With no next instruction, this reads "then you have arrived".
          next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeEnd.swigValue()];
        }
        else if (!nextInstruction.getLayer().equals(pCurrentInstruction.getLayer())) {
          float currentInstructionHeight = pCurrentInstruction.getHeight();
          float nextInstructionHeight = nextInstruction.getHeight();
          // A higher next instruction means going up and a lower one going down; equal heights on
          // a different layer are phrased as changing buildings.
          if (nextInstructionHeight > currentInstructionHeight)
            next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeGoUp.swigValue()];
          else if (nextInstructionHeight < currentInstructionHeight)
            next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeGoDown.swigValue()];
          else
            next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeChangeLayer.swigValue()];

          // A modality change on top of a layer change is appended with the "and" connector.
          if (!nextInstruction.getModality().contentEquals(pCurrentInstruction.getModality()))
            next += cStringTable[pLanguageId][StringType.eStringAnd.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeChangeModality.swigValue()];
        }
        else if (nextInstruction.getModality().equals(pCurrentInstruction.getModality())) {
          // then should be nothing
        }
        else
          // then we need to change to another modality
          next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeChangeModality.swigValue()];
      }
      else if (currentInstructionNumber < numInstructions - 1 && nextInstruction.isValid()) {
        // Only layer, end, level and waypoint maneuvers produce a follow-up here, so a turn after
        // a straight stretch adds no "then" phrase.
        if (nextManeuver == VgManeuverType.eVgManeuverTypeChangeLayer.swigValue() || nextManeuver == VgManeuverType.eVgManeuverTypeEnd.swigValue()
            || nextManeuver == VgManeuverType.eVgManeuverTypeGoDown.swigValue()
            || nextManeuver == VgManeuverType.eVgManeuverTypeGoUp.swigValue()
            || nextManeuver == VgManeuverType.eVgManeuverTypeWaypoint.swigValue())
          next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][nextManeuver];
        // The waypoint text ends with "#" or "numéro ", so appending the destination index plus
        // one gives a 1-based number, for example index 0 gives "#1".
        if (nextManeuver == VgManeuverType.eVgManeuverTypeWaypoint.swigValue())
          next += nextInstruction.getDestinationIndex() + 1;
      }
    }
    else if (currentManeuver == VgManeuverType.eVgManeuverTypeWaypoint.swigValue()) {
      // The waypoint action uses the same 1-based numbering as the follow-up phrase above.
      action = cActionStringTable[pLanguageId][currentManeuver] + (pCurrentInstruction.getDestinationIndex() + 1);
    }
    else {
      // Turns, U-turns and Unknown are phrased as a straight stretch followed by the maneuver; for
      // example a right turn after 90 s yields "Go straight for about 80 meters then turn right".
      action = cActionStringTable[pLanguageId][VgManeuverType.eVgManeuverTypeGoStraight.swigValue()];
      duration = cStringTable[pLanguageId][StringType.eStringFor.ordinal()] + timeToText(pCurrentInstruction.getDuration() / 60f, pLanguageId);
      next = cStringTable[pLanguageId][StringType.eStringThen.ordinal()] + cNextActionStringTable[pLanguageId][currentManeuver];
    }

    VgNearPlaceVector nearPlaces = pCurrentInstruction.getNearPlaces();

    // No nearby place is named for the last instruction in merged mode, for the last two
    // otherwise, or for a modality change.
    boolean don_sayANear = ((useSimplifiedLevels && (currentInstructionNumber >= numInstructions - 1)) || (!useSimplifiedLevels && (currentInstructionNumber >= numInstructions - 2)));
    if (currentManeuver == VgManeuverType.eVgManeuverTypeChangeModality.swigValue())
      don_sayANear = true;
    boolean sayUsingNotNear = false;
    // In "using" mode a place is named only as the means of a level change, whether the current
    // step changes level or the next one does (by maneuver when unmerged, by height when merged).
    if (currentManeuver == VgManeuverType.eVgManeuverTypeGoUp.swigValue() || currentManeuver == VgManeuverType.eVgManeuverTypeGoDown.swigValue()
        || (!useSimplifiedLevels && currentInstructionNumber < numInstructions - 2 && (nextManeuver == VgManeuverType.eVgManeuverTypeGoUp.swigValue() || nextManeuver == VgManeuverType.eVgManeuverTypeGoDown.swigValue()))
        || (useSimplifiedLevels && currentInstructionNumber < numInstructions - 1 && (pCurrentInstruction.getHeight() != nextInstruction.getHeight())))
      sayUsingNotNear = true;

    String near = "";
    // Only the first nearby place is consulted, and a null map module skips place naming entirely.
    if (!don_sayANear && pMapModule != null && nearPlaces.size() > 0) {
      String placeName[] = new String[1];
      pMapModule.getPlaceName(nearPlaces.get(0).getMID(), placeName);

      // An empty name adds nothing; in "using" mode the name must contain one of these substrings,
      // which leave out the first letter so both capitalized and lower-case names match.
      if (placeName[0].length() != 0) {
        if (!sayUsingNotNear)
          near = cStringTable[pLanguageId][StringType.eStringNear.ordinal()] + placeName[0];
        else if (placeName[0].contains("scalator") || placeName[0].contains("levator") || placeName[0].contains("ift") || placeName[0].contains("tair"))
          near = cStringTable[pLanguageId][StringType.eStringUsing.ordinal()] + placeName[0];
      }
    }

    message = action + duration + next;

    // The place is appended only when there is a follow-up phrase or the step changes level, so a
    // plain start or arrival message never names a place.
    if (!next.isEmpty() || (currentManeuver == VgManeuverType.eVgManeuverTypeGoUp.swigValue() || currentManeuver == VgManeuverType.eVgManeuverTypeGoDown.swigValue()))
      message += near;

    // The brief is the action alone, the duration text is kept separately, and mDurationInSeconds
    // stays in seconds, not converted to minutes.
    pReturnTranslatedObject.mMessage = replaceTokens(message, pCurrentInstruction, nextInstruction);
    pReturnTranslatedObject.mBrief = replaceTokens(action, pCurrentInstruction, nextInstruction);
    pReturnTranslatedObject.mDuration = replaceTokens(duration, pCurrentInstruction, nextInstruction);
    pReturnTranslatedObject.mDurationInSeconds = pCurrentInstruction.getDuration();
  }

  /**
   * Lower-case tokens come from the current instruction and upper-case ones from the next; %d is
   * 80 times the whole minutes, for example 150 s gives 2 minutes and "160", and with no valid
   * next instruction %M and %L remain in the text.
   */
  protected static String replaceTokens(String text, VgINavigationInstructionConstRefPtr pCurrentInstruction, VgINavigationInstructionConstRefPtr pNextInstruction) {
    String replacedString = text;
    if (pCurrentInstruction.isValid()) {
      replacedString = text
          .replace("%d", String.valueOf((int) (80.0 * (int) (pCurrentInstruction.getDuration() / 60f))))
          .replace("%m", pCurrentInstruction.getModality())
          .replace("%l", pCurrentInstruction.getLayer());
    }
    if (pNextInstruction.isValid())
      replacedString = replacedString
          .replace("%M", pNextInstruction.getModality())
          .replace("%L", pNextInstruction.getLayer());
    return replacedString;
  }

  /**
   * Compares the first two characters case-insensitively, so "fr_FR" gives 1 and "AR" gives 2;
   * codes shorter than two characters or not in the list give 0.
   */
  public static int getLangId(String pLanguageCode) {
    if (pLanguageCode.length() < 2) return 0;
    String language = pLanguageCode.substring(0, 2);
    for (int i = 0; i < cNumLanguages; i++) {
      if (cLanguageStrings[i].equalsIgnoreCase(language)) return i;
    }
    return 0; // return English
  }

  /**
   * A language index past the last row falls back to English; the thresholds compare minutes, as
   * translateInstruction passes seconds divided by 60.
   */
  static String timeToText(float pDuration, int langId) {
    int nextLangId = langId;
    if (nextLangId >= cNumLanguages) {
      nextLangId = 0;
    }

    if (pDuration < 1.0) {
      return cTimeStringTable[nextLangId][0];
    }
    else if (pDuration < 2.0) {
      return cTimeStringTable[nextLangId][1];
    }
    else {
      return cTimeStringTable[nextLangId][2];
    }
  }

  /**
   * Looks up the module registered as "Navigation" and does nothing if the module manager or that
   * module is null.
   */
  @Override
  public void createNavigation(VgINavigationRequestParameters libNavigationParams) {
    VgIModuleManager moduleManager = mSurfaceView.getApplication().editModuleManager();
    if (moduleManager != null) {
      VgIModule module = moduleManager.queryModule("Navigation");
      if (module != null) {
        libVisioMove.castToINavigationModule(module).computeNavigation(libNavigationParams);
      }
    }
  }

  @Override
  public void release() {
    // Clears the only reference createNavigation depends on.
    mSurfaceView = null;
  }

  private VgSurfaceView mSurfaceView;
}
