import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements BitMask, LookupTables {

	static MainCanvas instance;
	static int currentWidth;
	static int currentHeight;
	static boolean paused = false;
	static int level = 1;
	static int frame = 0;
	static boolean dirty = false;
	static boolean dirty2 = false;
	static boolean soundOn = false;
	static String message = "";
	static Image[] images = new Image[245];
	static String[] texts = new String[208];
	static int textColor = 0x00FFFFFF;
	static StringBuffer textBuffer = new StringBuffer(2800);
	static int[] temp = new int[10];
	static int spriteScale;
	static int animPhase;
	static int animTick;
	static int[] pointerX = new int[4];
	static int[] pointerY = new int[4];
	static int[] pointerState = new int[4];
	static String pendingText = null;
	static char[] charBufferA = new char[8];
	static char[] charBufferB = new char[8];
	static char[] charBuf3 = new char[8];
	static int[] glyphData = new int[2246];
	static int[] emptyInts = new int[0];
	static int[] glyphCopy = new int[glyphData.length];
	static final int[] digitValues = new int["0123456789abcdefghijklmnopqrstuvwxyz".length()];
	static int glyphCount;
	static int inputMode = 0;
	static int cursorStep = 2;
	static int heldKeys;
	static int lastAction = -1;
	static int currentMode = -1;
	static int animFrame;
	static final int[] HERO_HEAD_ANCHORS = new int[6];
	static final int[] PICKUP_TYPE_BY_SEED = new int[6];
	static final int[] PICKUP_X_BY_SEED = new int[6];
	static final int[] PICKUP_Y_BY_SEED = new int[6];
	static char[] charBuf2 = new char[35];
	static int[] damageCounters = {};
	static int[] healthList = { 200, 200, 200, 200, 200, 200 };
	static char[] charBuf = new char[35];
	static int[] hintCounts = {};
	static StringBuffer inputBuffer = new StringBuffer(16);
	static boolean tutorialSeenMode1 = false;
	static boolean tutorialSeenMode0 = false;
	static boolean tutorialDoneType0 = false;
	static boolean tutorialDoneType1 = false;
	static boolean tutorialNewType1 = false;
	static boolean tutorialNewType0 = false;
	static boolean tutorialFromMenu = false;
	static int tutorialExitState = 0;
	static int confirmKey;
	static int cancelKey;
	static long gameTime = 0L;
	static final long[] snapshot = new long[8];
	static final long[] boardMasks = new long[17];
	static boolean bonusActive = false;
	static int undoRewards = 0;
	static int bossHp;
	static long tutorialStartTime = 0L;
	static int coinCount = 0;
	static boolean tutorialActive;
	static int cursorX = 0;
	static boolean selectionBlocked = false;
	static int busyCounter;
	public static boolean soundEnabled;
	private static Sound[] sounds;
	private static String soundName;
	private static int playingIndex;
	private static int resumeIndex;
	private static boolean looping;
	private static int soundVolume;
	private static int[] volumeTable;
	// Sound request that failed and is to be retried.
	static int pendingSoundAction;
	static int pendingSoundIndex;
	static int pendingSoundFlags;
	static int pendingSoundLoops;
	static int promptChar;
	static int promptIndex;
	static int promptType;
	static StringBuffer promptBuffer;
	static StringBuffer messageBuffer;
	static int commandMode;
	static int pressedPtrProject;
	static long pressedBits;
	static long heldBits;
	static long lastPressedKey;
	static int tutorialAnswer;
	static int promptLastAction;
	static int rowMark;
	static int mainCharCount;
	static int keyEvents;
	static int currentFlags;
	static int tick;
	static int focusIndex;
	static final int[] itemColors = new int[28];
	static final int[] childIndex = new int[28];
	public static final boolean[] itemColorDirty = new boolean[28];
	static Image changeAlpha;
	static int xAxis;
	static int border;

	private static void loadSounds() {
		try {
			DataInputStream in = new DataInputStream(soundName.getClass().getResourceAsStream(soundName));

			int count = in.readUnsignedByte();
			in.readUnsignedShort();

			for (int i = 0; i < count; i++) {
				in.readInt();

				int[] indices = new int[in.readUnsignedByte()];
				in.readUnsignedByte();
				int skip = in.readUnsignedByte();
				for (int j = 0; j < indices.length; j++) {
					indices[j] = in.readUnsignedByte();
					in.skip(skip);
				}

				int midiSize = in.readUnsignedShort();
				Sound spec = null;
				byte[] midi = new byte[midiSize];
				readFully(in, midi, 0, midiSize);

				switch ("\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002"
						.charAt(indices[0])) {
					case '\u0002':
						spec = new Sound(midi, 1);
						break;
					case '\u0004':
						spec = new Sound(midi, 5);
						break;
					default:
						break;
				}

				// adapt volume
				if (soundVolume != -1) {
					spec.setGain(volumeTable[soundVolume] * 255 / 100);
				}

				for (int j = 0; j < indices.length; j++) {
					sounds[indices[j]] = spec;
				}
			}

			in.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * stop current sound (if any)
	 */
	public static void stopSound() {
		requestSound(-1, 1);
	}

	public static void clearFinishedSound() {
		if (playingIndex != -1 && sounds[playingIndex].getState() == Sound.SOUND_STOPPED) {
			playingIndex = -1;
		}
	}

	public static void requestSound(int spec, int action) {
		requestSoundAt(spec, action, 0);
	}

	private static void requestSoundAt(int spec, int action, int flags) {
		controlSound(spec, action, flags, 0);
	}

	/**
	 * play, stop, pause or resume a sound
	 * 
	 * @param spec   index
	 * @param action 0 play, 1 stop, 2 pause, 3 resume
	 * @param flags  bit 0 plays the sound looped
	 * @param loop   loop count when looping
	 */
	public static void controlSound(int spec, int action, int flags, int loop) {
		switch (action) {
			case 0:
				if (soundEnabled && spec >= 0 && spec < sounds.length) {
					try {
						char type;
						if ((type = "\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002\u0002"
								.charAt(spec)) != -1) {
							requestSound(-1, 1);
							looping = (flags & 1) != 0;
							if ((flags & 1) != 0) {
								sounds[spec].play(loop);
							} else {
								sounds[spec].play(1);
							}
							playingIndex = spec;
							pendingSoundIndex = -1;
							pendingSoundFlags = -1;
							pendingSoundAction = -1;
							pendingSoundLoops = -1;
						}
						return;
					} catch (Exception e) {
						pendingSoundAction = action;
						pendingSoundIndex = spec;
						pendingSoundFlags = flags;
						pendingSoundLoops = loop;
						return;
					}
				}
				break;
			case 1:
				looping = false;
				resumeIndex = -1;
				// stop continues as pause
			case 2:
				if (playingIndex != -1) {
					try {
						if (sounds[playingIndex].getState() == Sound.SOUND_PLAYING) {
							sounds[playingIndex].stop();
						}
						if (looping) {
							resumeIndex = playingIndex;
						}
						playingIndex = -1;
						pendingSoundIndex = -1;
						pendingSoundFlags = -1;
						pendingSoundAction = -1;
						pendingSoundLoops = -1;
						return;
					} catch (Exception e) {
						pendingSoundAction = action;
						pendingSoundIndex = spec;
						pendingSoundFlags = flags;
						pendingSoundLoops = loop;
						return;
					}
				}
				break;
			case 3:
				if (soundEnabled) {
					if (resumeIndex != -1) {
						if (looping) {
							requestSoundAt(resumeIndex, 0, 1);
						}
						resumeIndex = -1;
						return;
					}
					break;
				}
				requestSound(-1, 1);
				break;
			default:
				break;
		}
	}

	private static void setVolumeLevel(int l) {
		soundVolume = l;
		if (l == 0) {
			soundEnabled = false;
			return;
		}
		if (l <= 1) {
			soundEnabled = true;
		}
	}

	private static int getVolumeLevel() {
		return soundVolume;
	}

	private static boolean handleKeyInput(int keys, int keyCode) {
		boolean focused = tutorialActive && lastAction != 4 && busyCounter == 0;
		if (commandMode != 5 && commandMode != 6 && (keys & 0x800000) != 0) {
			selectItem(14);
		}
		boolean consumed = false;

		if (commandMode == 1) {
			boolean found = false;
			if (focused && keyCode != 0 && promptIndex != -1) {
				int max = appendStringByKey(keyCode, inputBuffer);
				for (int i = 0; i < max; i++) {
					if (promptBuffer.charAt(promptIndex) == inputBuffer.charAt(i)) {
						promptIndex = Math.min(promptIndex + 1, promptBuffer.length());
						handleKey(keyCode);
						advanceInput();
						found = true;
						if (promptIndex == promptBuffer.length()) {
							if (promptBuffer.toString().equals(texts[168].toLowerCase())) {
								commandMode = 3;
							}
							return false;
						}
					}
				}
			}
			if (keys != 0 && !found) {
				return true;
			}
		}

		if (commandMode == 2) {
			if (focused && (keys & 0x10000) == 0 && (keys & 0xf000) != 0) {
				cursorX = shiftCell(cursorX, keys);
			} else if (focused && (keys & 0x10000) != 0 && !selectionBlocked && promptIndex != -1) {
				// only the expected symbol at the expected cell is accepted
				int cell = texts[172].charAt(promptIndex) - '0';
				if (promptBuffer.charAt(promptIndex) == symbolAt(cursorX) && cursorX == cell) {
					handleMove(cursorX);
					promptIndex = Math.min(promptIndex + 1, promptBuffer.length());
					advanceInput();
				} else {
					consumed = true;
				}
			} else if (focused && (keys & 0x10000) != 0) {
				consumed = true;
			}
		} else if (commandMode == 3) {
			if (focused) {
				if ((keys & confirmKey) != 0) {
					pressedPtrProject++;
					handleKeyMask(confirmKey);
				} else if ((keys & cancelKey) != 0) {
					pressedPtrProject++;
					handleKeyMask(cancelKey);
				} else if (keys != 0) {
					promptLastAction++;
					consumed = true;
				}

				if (pressedPtrProject == 2) {
					pressedPtrProject++;
					advanceInput();
				}
				if (pressedPtrProject >= 2 && (keys & 0x10000) != 0 && tryPlaceValue()) {
					setState(5);
					commandMode = 0;
				}
			}
		} else if (commandMode == 4) {
			if (focused && (keys & 0x10000) != 0) {
				if (promptChar == "".length() - 1) {
					advanceInput();
				} else if (tryPlaceValue()) {
					setState(5);
				}
			} else if (focused && keys != 0 && (keys & 0x10000) == 0) {
				promptLastAction++;
				consumed = true;
			}
		} else if (commandMode == 0) {
			if (focused && (keys & 0x400000) != 0 && isDelayElapsed(0, 4)) {
				advanceInput();
			}
		} else if (commandMode == 5) {
			if (focused && (keys & 0x400000) != 0 && !commitKey()) {
				resetInput2();
			}
		} else if (commandMode == 6) {
			if (focused && (keys & 0x400000) != 0) {
				tutorialAnswer = 1;
			} else if (focused && (keys & 0x800000) != 0) {
				tutorialAnswer = 0;
			}
		}

		return consumed;
	}

	private static void advanceInput() {
		if (promptType == 1) {
			if (++promptChar >= "".length()) {
				finishInput();
				return;
			}

			showMessage("".charAt(promptChar), 7, 0, false, 0);
			promptLastAction = 0;
			if (promptChar == 3) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[166]);
				messageBuffer.setLength(0);
				messageBuffer.append(texts[169]);
				promptIndex = 0;
				commandMode = 1;
				setAcktiv(0);
			} else if (promptChar == 7 || promptChar == 9 || promptChar == 16) {
				commandMode = 0;
			} else if (promptChar == 8 || promptChar == 15) {
				commandMode = 4;
				setAcktiv(0);
			} else if (promptChar == 10) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[168]);
				messageBuffer.setLength(0);
				messageBuffer.append(texts[170]);
				promptIndex = 0;
				commandMode = 1;
				setAcktiv(0);
			} else if (promptChar == 14) {
				messageBuffer.setLength(0);
				messageBuffer.append(texts[171]);
				setAcktiv(0);
			} else if (promptChar == 4 || promptChar == 5 || promptChar == 6 || promptChar == 11 || promptChar == 12
					|| promptChar == 13) {
				setAcktiv(0);
			}
		} else {
			if (++promptChar >= "".length()) {
				finishInput();
				return;
			}

			showMessage("".charAt(promptChar), 7, 0, false, 0);
			promptLastAction = 0;
			if (promptChar == 3) {
				promptBuffer.setLength(0);
				promptBuffer.append(texts[167]);
				messageBuffer.setLength(0);
				messageBuffer.append(texts[172]);
				promptIndex = 0;
				commandMode = 2;
				setAcktiv(0);
			} else if (promptChar == 4 || promptChar == 5 || promptChar == 6) {
				setAcktiv(0);
			} else if (promptChar == 8) {
				commandMode = 4;
				setAcktiv(0);
			} else {
				commandMode = 0;
			}
		}
	}

	private static boolean tryPressKey(int key) {
		if (key == 8) {
			if (shuffleLimit() <= 0) {
				key = 13;
			} else if ((boardMasks[6] & 0x55540000000000L) != 0L) {
				key = 16;
			}
		}
		// only keys that are neither pending nor already used get marked
		if ((pressedBits & (1L << key)) == 0L && (heldBits & (1L << key)) == 0L) {
			pressedBits |= (1L << key);
			return true;
		} else {
			return false;
		}
	}

	private static boolean commitKey() {
		int key;
		if ((key = lowestSetBitFrom(pressedBits, 0)) != -1) {
			if (key == 8) {
				commandMode = 6;
				setPointer(6);
				temp[0] = shuffleLimit();
				if (temp[0] == 1 && bossHp == 0) {
					showMessage(144, 7, 0, false, 1);
				} else {
					showMessage("".charAt(key), 7, 0, false, 1);
				}
			} else if (key == 17) {
				temp[0] = 7;
				showMessage("".charAt(key), 7, 0, false, 1);
				commandMode = 5;
			} else {
				showMessage("".charAt(key), 7, 0, false, 0);
				commandMode = 5;
			}

			pressedBits &= ~(1L << key);

			if (key != 13 && key != 8 && key != 16 && key != 17 && key != 14 && key != 15) {
				heldBits |= (1L << key);
			}

			lastPressedKey = key;
			setState(7);
			setPointer(4);
			return true;
		} else {
			return false;
		}
	}

	private static void startInputMode(int type) {
		clearPointers();
		setPointer(7);
		setPointer(4);
		setDebug(true);
		setState(7);

		promptType = type;
		commandMode = 0;
		promptChar = 0;
		promptIndex = 0;
		pressedPtrProject = 0;
		promptLastAction = 0;
		promptBuffer.setLength(0);
		pressedBits = 0L;

		if (promptType == 1) {
			showMessage("".charAt(promptChar), 7, 0, false, 0);
		} else {
			showMessage("".charAt(promptChar), 7, 0, false, 0);
		}

		tutorialStartTime = gameTime;
		resetBoard();
		cursorX = 0;
		selectionBlocked = false;
	}

	private static void resetInput2() {
		commandMode = -1;
		tutorialActive = false;
		tutorialAnswer = -1;
		setMoveState(-1, 0);
		setState(3);
		clearPointers();
		setPointer(7);
		if (snapshot[0] > 0L) {
			setPointer(0);
		} else {
			checkPrompt(9);
			tutorialExitState = 1;
		}
		lastPressedKey = -1L;
	}

	private static void finishInput() {
		if (promptType == 0) {
			tutorialDoneType0 = true;
			tutorialNewType0 = true;
		} else if (promptType == 1) {
			tutorialDoneType1 = true;
			tutorialNewType1 = true;
		}
		if (inputMode == 2) {
			setDebug(false);
		} else {
			setDebug(true);
		}
		if (tutorialFromMenu) {
			promptChar = 0;
			promptIndex = 0;
			pressedPtrProject = 0;
			promptLastAction = 0;
			resetInput2();
			runAction(38);
			selectItem(4);
			childIndex[4] = 0;
			tutorialFromMenu = false;
		} else {
			if (currentMode == 1) {
				tutorialSeenMode1 = true;
			} else {
				tutorialSeenMode0 = true;
			}

			reshuffle(false, false);
			nextLevel(true, false);
			if (promptType == 0) {
				undoRewards = 0;
				coinCount = 0;
			}

			promptChar = 0;
			promptIndex = 0;
			pressedPtrProject = 0;
			promptLastAction = 0;
			resetInput2();
			resetHintCountdown();
		}

		promptType = -1;
	}

	private static void refreshPrompt() {
		if (commandMode != -1 && commandMode != 5) {
			if (promptType == 1) {
				showMessage("".charAt(promptChar), 7, 0, false, 0);
				return;
			}
			showMessage("".charAt(promptChar), 7, 0, false, 0);
		}
	}

	static void resetItems() {
		for (int i = 0; i < 28; i++) {
			itemColors[i] = 0;
			updateItem(i, true);
		}
		selectItem(15);
		LookupTables.menuLinks[12] = LookupTables.menuLinksAlt;
		LookupTables.menuEntries[12] = LookupTables.menuEntriesAlt;
		cursorStep = 1;
	}

	static void selectItem(int item) {
		if (item != focusIndex) {
			setItemState(item, false);
		}
	}

	private static void setItemState(int item, boolean isIdle) {
		if (isIdle && item != -1) {
			setCurrentItem(item, itemColors[item], isIdle);
			return;
		}
		setCurrentItem(item, 0, isIdle);
	}

	private static boolean nextTick() {
		boolean sufficient = true;
		keyEvents++;
		if (focusIndex != -1) {
			sufficient = false;
		}
		return sufficient;
	}

	private static void openPage(int page, boolean disableRewards, int specialIndex) {
		openItem(-1, false);
		requestSound(-1, 1);
		startLevel(page, disableRewards, specialIndex);
		requestSound(2, 0);
	}

	private static void openPageNow(int page) {
		openItem(-1, false);
		requestSound(-1, 1);
		restartLevel(page);
	}

	private static void updateItem(int item, boolean resetColorOnly) {
		if (item == 13) {
			if (inputMode == 0) {
				itemColors[item] = 0;
			} else if (inputMode == 1) {
				itemColors[item] = 1;
			} else if (inputMode == 2) {
				itemColors[item] = 2;
			}
		}
		if (item == 12) {
			if (getVolumeLevel() > 0) {
				itemColors[item] = 1;
			} else {
				itemColors[item] = 0;
			}
		}
		if (item == 15) {
			resetInput();
		}

		if (!resetColorOnly && (LookupTables.levelTable[item] == 10 || LookupTables.levelTable[item] == 11)) {
			drawItemRow(item, false);
		}
		if (!resetColorOnly && (LookupTables.levelTable[item] == 6 || LookupTables.levelTable[item] == 5)) {
			drawItemRow(item, true);
		}
	}

	private static void runAction(int item) {
		int oldVol = 0;
		boolean broadcast = false;
		if (item < 28) {
			selectItem(item);
		} else if (item == 28) {
			if (!tutorialSeenMode0) {
				openPage(0, false, 0);
			} else {
				selectItem(18);
			}
		} else if (item == 29) {
			if (!tutorialSeenMode1) {
				openPage(1, false, 0);
			} else {
				selectItem(19);
			}
		} else if (item == 45) {
			openPageNow(0);
		} else if (item == 46) {
			openPageNow(1);
		} else if (item == 47) {
			openPage(0, false, 0);
		} else if (item == 48) {
			openPage(1, false, 0);
		} else if (item == 30) {
			Game.instance.destroyApp(true);
		} else if (item == 38) {
			closeMenu();
		} else if (item == 40) {
			saveState(currentMode, true);
			refreshPrompt();
			tick = 0;
			cancelSelection();
			resetButtons();
			processActionKey();
		} else if (item == 39) {
			cancelSelection();
		} else if (item == 54) {
			saveState(currentMode, true);
			cancelSelection();
		} else if (item == 41) {
			setVolumeLevel(cursorStep);
			requestSoundAt(0, 0, 1);
			selectItem(0);
			updateItem(12, false);
		} else if (item == 42) {
			cursorStep = 1;
			saveState(currentMode, true);
			setVolumeLevel(0);
			selectItem(0);
			updateItem(12, false);
		} else if (item == 43) {
			initHintTables();
			saveState(currentMode, true);
			cancelSelection();
		} else if (item == 44) {
			tutorialDoneType0 = false;
			tutorialDoneType1 = false;
			heldBits = 0L;
			saveState(currentMode, true);
			cancelSelection();
		} else if (item == 35) {
			inputMode = 0;
			setDebug(true);
		} else if (item == 36) {
			inputMode = 1;
			setDebug(true);
		} else if (item == 53) {
			inputMode = 2;
			if (lastAction != 7) {
				setDebug(false);
			}
		} else if (item == 31) {
			setVolumeLevel(0);
			requestSound(-1, 1);
		} else if (item == 32) {
			if (getVolumeLevel() == 0) {
				oldVol = 1;
			}
			broadcast = true;
			setVolumeLevel(1);
			cursorStep = 1;
		} else if (item == 33) {
			setVolumeLevel(2);
			cursorStep = 2;
			broadcast = true;
		} else if (item == 34) {
			if (getVolumeLevel() == 0) {
				oldVol = 1;
			}
			broadcast = true;
			setVolumeLevel(3);
			cursorStep = 3;
		} else if (item == 50) {
			cancelSelection();
			resetButtons();
			handleExit(false);
		} else if (item == 51) {
			openPage(0, true, 0);
		} else if (item == 52) {
			openPage(0, true, 1);
		} else if (item == 37) {
			Game.openMoreGames();
		} else if (item == 55) {
			cancelSelection();
			if (focusIndex == -1) {
				resetButtons();
			}
			Game.releaseResources();
		}

		if (broadcast && LookupTables.levelTable[childIndex[focusIndex]] == 8) {
			requestSound(32, 0);
			return;
		}
		if (oldVol != 0) {
			// sound was off before, play preview sound
			requestSoundAt(0, 0, 1);
		}
	}

	/**
	 * Draw item representation in the main group
	 */
	private static void drawItemRow(int item, boolean reversePos) {
		int x = xAxis - (border + changeAlpha.getWidth()) * 2;
		if (reversePos) {
			x = currentWidth - border - 10;
		}
		int y = currentHeight - border * 2 - needsJump(7) - 2 - 8 - 10;
		if (textWidth(texts[LookupTables.menuTitles[item]], 7, false) > currentWidth - border * 2) {
			y -= needsJump(7) + 2;
		}
		rowMark = y / (needsJump(7) + 4);

		if (LookupTables.levelTable[item] != 10 && LookupTables.levelTable[item] != 11) {
			drawText(LookupTables.menuEntries[item][0], x, y + 0, 7, true, 4, false, 0);
			return;
		}
		drawText(LookupTables.menuEntries[item][0], x, y, 7, true, 4, false, 0);
	}

	static void restoreItemDefaults() {
		LookupTables.menuEntries[0] = LookupTables.menuEntriesDefault;
		LookupTables.menuLinks[0] = LookupTables.menuLinksDefault;
	}

	private static void closeMenu() {
		if (tutorialFromMenu) {
			selectItem(0);
			tutorialFromMenu = false;
		} else {
			finishRound(false);
			if (bonusActive) {
				nextLevel(false, false);
			} else {
				saveState(currentMode, false);
			}
			selectItem(0);
			childIndex[0] = -1;
		}
		setMoveState(4, 0);
		requestSound(-1, 1);
		requestSoundAt(0, 0, 1);
	}

	private static void openItem(int item, boolean reset) {
		setCurrentItem(item, 0, reset);
	}

	private static void setCurrentItem(int item, int col, boolean isIdle) {
		if (item != -1 && !isIdle) {
			// remember the menu we came from
			childIndex[item] = focusIndex;
		}
		focusIndex = item;
		if (item != -1) {
			itemColors[focusIndex] = col;
			itemColorDirty[focusIndex] = true;
			if (LookupTables.menuEntries[item] != null) {
				mainCharCount = LookupTables.menuEntries[item].length;
			}

			currentFlags = LookupTables.flagTable[item];
			tick = 0;
			if ((currentFlags & 0x10) != 0) {
				// flags are taken over from the parent menu
				currentFlags = LookupTables.flagTable[childIndex[item]];
			}

			if (LookupTables.levelTable[item] == 8 || LookupTables.levelTable[item] == 2) {
				moveCursor(item, col, 0);
			}

			handleAction(item, isIdle);
			updateItem(item, false);
		}
	}
}
