/*
 * A two-player tic-tac-toe screen on one device. It also shows the number passed in the intent
 * and, when the extras ask for it, opens the system share chooser. X always moves first. Each tap
 * goes through play, which marks the cell, checks the eight lines for the mover, then checks for a
 * full board, and only then passes the turn. The cell texts themselves are the board; turn, moves
 * and over hold the rest of the game state.
 */
package tornevio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// The board that the prediction link leads to; shares the link by hand when no spectator e-mail was given.
public class TicTacToe extends Activity {

	private static final int[] CELLS = {R.id.cell0, R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4,
			R.id.cell5, R.id.cell6, R.id.cell7, R.id.cell8};
	/**
	 * Cell indexes run row by row, 0 to 2 on top. The eight triples are three rows, three columns
	 * and two diagonals.
	 */
	private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
			{0, 4, 8}, {2, 4, 6}};

	private final Button[] cells = new Button[9];
	private TextView state;
	private String turn = "X";
	/**
	 * Counts filled cells; nine with no line is a draw.
	 */
	private int moves;
	private boolean over;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tictactoe);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.number)).setText(intent.getStringExtra("integer"));
		state = (TextView) findViewById(R.id.state);
		state.setText(getString(R.string.turn, turn));

		for (int i = 0; i < cells.length; i++) {
			cells[i] = (Button) findViewById(CELLS[i]);
			cells[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play((Button) v);
				}
			});
		}

		// Only the exact extra "yes" opens the chooser; a missing or other value opens nothing.
		// The shared text is the link, a newline, then the signature.
		if ("yes".equals(intent.getStringExtra("share"))) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("link") + "\n" + intent.getStringExtra("signature"));
			startActivity(Intent.createChooser(send, null));
		}
	}

	private void play(Button cell) {
		// A filled cell has non-empty text. A tap on it, or any tap after a win or draw, changes
		// nothing and keeps the turn.
		if (over || cell.getText().length() > 0) {
			return;
		}
		cell.setText(turn);
		moves++;
		for (int[] line : LINES) {
			// Only the mover's mark is checked, since only their move can have completed a line.
			if (turn.equals(mark(line[0])) && turn.equals(mark(line[1])) && turn.equals(mark(line[2]))) {
				over = true;
				state.setText(getString(R.string.wins, turn));
				return;
			}
		}
		// Tested after the win check, so a ninth move that completes a line counts as a win, not a
		// draw.
		if (moves == cells.length) {
			over = true;
			state.setText(R.string.draw);
			return;
		}
		turn = turn.equals("X") ? "O" : "X";
		state.setText(getString(R.string.turn, turn));
	}

	private String mark(int index) {
		return cells[index].getText().toString();
	}
}
