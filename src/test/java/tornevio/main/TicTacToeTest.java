/*
 * Robolectric tests of TicTacToe. Each game is opened with an intent carrying a link, the number
 * 7, a signature and a share flag. The helpers tap cells by board index and read the state label,
 * so each test is a sequence of moves and the text that follows.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest {

	private static final int[] CELLS = {R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4,
			R.id.cell5, R.id.cell6, R.id.cell7, R.id.cell8};

	private final Application app = RuntimeEnvironment.getApplication();

	private TicTacToe open(String share) {
		Intent intent = new Intent(app, TicTacToe.class).putExtra("link", "http://127.0.0.1:1/7")
				.putExtra("integer", "7").putExtra("signature", "Merlin").putExtra("share", share);
		return Robolectric.buildActivity(TicTacToe.class, intent).setup().get();
	}

	/**
	 * Taps the cells in order, X first, and returns the state text after the last tap.
	 */
	private static String play(TicTacToe game, int... cells) {
		for (int cell : cells) {
			game.findViewById(CELLS[cell]).performClick();
		}
		return ((TextView) game.findViewById(R.id.state)).getText().toString();
	}

	private static String mark(TicTacToe game, int cell) {
		return ((TextView) game.findViewById(CELLS[cell])).getText().toString();
	}

	@Test
	public void aLinkToShareOpensTheShareChooserWithLinkAndSignature() {
		TicTacToe game = open("yes");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("http://127.0.0.1:1/7\nMerlin", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("7", ((TextView) game.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void aMailedLinkOpensNothing() {
		open("no");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void threeInARowOrOnADiagonalWin() {
		// First game: X takes 0, 1, 2 while O takes 3 and 4. Second: X takes 0, 1, 8, and O
		// completes the diagonal 2, 4, 6 on its third move.
		assertEquals("X wins", play(open("no"), 0, 3, 1, 4, 2));
		assertEquals("O wins", play(open("no"), 0, 2, 1, 4, 8, 6));
	}

	@Test
	public void aFullBoardWithoutALineIsADraw() {
		TicTacToe game = open("no");
		// After eight taps, X holds 0, 2, 3, 7 and O holds 1, 4, 5, 6, with no line. X's ninth tap
		// at 8 fills the board without a line.
		assertEquals("X to play", play(game, 0, 1, 2, 4, 3, 5, 7, 6));
		assertEquals("Draw", play(game, 8));
	}

	@Test
	public void takenCellsAndAFinishedGameIgnoreTaps() {
		TicTacToe game = open("no");
		// The second tap on cell 0 is ignored, so it stays X and O is still to play.
		assertEquals("O to play", play(game, 0, 0));
		assertEquals("X", mark(game, 0));
		// O takes 3 and 4 while X completes 0, 1, 2. The tap on 5 after the win is ignored and
		// leaves it empty.
		assertEquals("X wins", play(game, 3, 1, 4, 2, 5));
		assertEquals("", mark(game, 5));
	}
}
