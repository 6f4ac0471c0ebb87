/*
 * Steps through conversions between a directed graph's adjacency matrix and its adjacency lists,
 * one step per button press or timer tick. It also plays a fixed 15-step walk-through over three
 * built-in graphs. The checkbox handler switches between the walk-through (term true, graph drawn
 * as circles and edges) and a random-graph mode, where GenerateMatrix fills table and ListToMatrix
 * picks the direction. Every handler changes the shared step, maxSteps, VertexNumber and arrays,
 * then calls stateChanged, which clamps step, sets the buttons and repaints. paintClient then
 * rebuilds the partial list or matrix for the current step and draws it. Vertex numbers are
 * 1-based on screen and in list entries, 0-based as indices.
 */
package ru.ifmo.ips.visualizers.kate;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import ru.ifmo.ips.visualizers.base.BaseApplet;
import ru.ifmo.ips.visualizers.base.MultiButton;
import ru.ifmo.ips.visualizers.base.RepeatableTimer;
import ru.ifmo.ips.visualizers.base.UpDownPanel;

/**
 * Arrays are sized 8 because the vertex choice offers 3 to 8 vertices; loops only run up to
 * VertexNumber.
 */
public final class KateApplet extends BaseApplet implements ItemListener {
    /**
     * Current 1-based step; Prev is disabled at step 1 and stateChanged clamps the top, so it
     * stays within 1..maxSteps.
     */
    private int step;

    private Button btnPrev;
    private Button btnNext;
    private Button btnRestart;
    private Button btnNew;

    private MultiButton btnAuto;
    private MultiButton btnToMat;

    private String commentMessage;
    private String message;

    /**
     * True while timer ticks advance the step; cleared at the last step and on most mode changes.
     */
    private boolean auto;
    /**
     * Direction in random-graph mode: true rebuilds the matrix from the lists, false builds the
     * lists from the matrix.
     */
    public boolean ListToMatrix;

    /**
     * Last step: 15 for the walk-through, VertexNumber*VertexNumber when scanning matrix cells,
     * EdgeNumber+1 when adding list entries, since step 1 shows the empty matrix.
     */
    private int maxSteps = 15;

    private String autoCaption;
    private String stopCaption;

    private UpDownPanel delayPanel;

    private RepeatableTimer timer;

    /**
     * Random adjacency matrix of the random-graph mode; only the top-left VertexNumber square is
     * used.
     */
    public int table[][] = new int[8][8];
    /**
     * Walk-through captions; comm[step-1] is shown at each of the 15 steps.
     */
    public String comm[] = new String[16];
    /**
     * Matrix that MakeMatrix rebuilds from the first step-1 list entries.
     */
    public int drtable[][] = new int[8][8];
    /**
     * Walk-through graph for steps 1 to 9: 7 vertices and 9 ones, matching the EdgeNumber default.
     */
    public int table1[][] =
            {
                    {0, 0, 0, 0, 1, 0, 0},
                    {0, 0, 0, 0, 1, 0, 0},
                    {0, 1, 0, 0, 0, 0, 1},
                    {0, 0, 1, 0, 0, 0, 0},
                    {0, 0, 0, 1, 0, 1, 1},
                    {0, 0, 0, 0, 0, 0, 0},
                    {0, 1, 0, 0, 0, 0, 0}
            };
    /**
     * Six-vertex graph shown from step 10 on, except at step 13.
     */
    public int table2[][] =
            {
                    {0, 1, 0, 1, 0, 0},
                    {0, 0, 1, 0, 0, 0},
                    {1, 0, 0, 1, 0, 0},
                    {0, 1, 0, 0, 0, 0},
                    {0, 0, 0, 0, 0, 0},
                    {0, 0, 0, 0, 1, 0}
            };
    /**
     * Symmetric six-vertex matrix, so each edge appears in both directions; shown only at step 13.
     */
    public int table3[][] =
            {
                    {0, 0, 1, 1, 0, 0},
                    {0, 0, 1, 0, 1, 0},
                    {1, 1, 0, 0, 0, 0},
                    {1, 0, 0, 0, 0, 1},
                    {0, 1, 0, 0, 0, 1},
                    {0, 0, 0, 1, 1, 0}
            };
    /**
     * Adjacency lists: lis[i][k] is the 1-based target of row i's k-th edge in column order, and a
     * 0 ends the row.
     */
    public int lis[][] = new int[8][8];
    /**
     * Marks the vertices the spanning tree in GenerateMatrix has already reached.
     */
    public int dop[] = new int[8];
    /**
     * Row and list position of the entry MakeMatrix added last; -1 while none has been added.
     */
    public int active[] = new int[2];
    /**
     * Vertex centres from GenerateVertexCoord: coord[0] holds x values, coord[1] holds y values.
     */
    public int coord[][];
    /**
     * Partial lists in the same layout as lis, built only from the matrix cells visited so far.
     */
    public int fordraw[][] = new int[8][8];
    /**
     * After GenerateMatrix, EdgeNumber equals the number of ones it wrote.
     */
    public int VertexNumber, EdgeNumber = 9;
    /**
     * Matrix cell size, recomputed by Mastab before each paint.
     */
    public int CellWidth = 20, CellHeight = 20;
    /**
     * Scratch endpoints for GenerateMatrix.
     */
    public int x1, y1;
    /**
     * Last caption built by MakeList or MakeMatrix; stateChanged shows it again in random-graph
     * mode.
     */
    public String currMessage = "";
    /**
     * Chooses the paintClient branch; every assignment keeps it equal to term.
     */
    public boolean drawingGraph = false;
    /**
     * True for the fixed walk-through, false for the random-graph mode.
     */
    public boolean term;
    public Choice vertexCountChoice = new Choice();
    public Checkbox chkPractice;

    public void init() {
        super.init();
        step = 1;
        message = readString("message", " ");
        commentMessage = readString("comment-message", "{0}");
        comm[0] = readString("com0", " ");
        comm[1] = readString("com1", " ");
        comm[2] = readString("com2", " ");
        comm[3] = readString("com3", " ");
        comm[4] = readString("com4", " ");
        comm[5] = readString("com5", " ");
        comm[6] = readString("com6", " ");
        comm[7] = readString("com7", " ");
        comm[8] = readString("com8", " ");
        comm[9] = readString("com9", " ");
        comm[10] = readString("com10", " ");
        comm[11] = readString("com11", " ");
        comm[12] = readString("com12", " ");
        comm[13] = readString("com13", " ");
        comm[14] = readString("com14", " ");
        // Builds lis for table1 so the graph has edges before the first repaint.
        VertexNumber = 7;
        MakeList(table1, false, -1);
        timer = new RepeatableTimer(this, 1000);

        term = true;
        maxSteps = 15;
        drawingGraph = true;
        if (term) {
            // This VertexNumber is overwritten in stateChanged, which sets 7 for walk-through
            // steps below 10.
            VertexNumber = vertexCountChoice.getSelectedIndex() + 3;
        }
        // btnNew, vertexCountChoice, btnToMat and delayPanel must already exist here; they are
        // created by createControlsPanel.
        btnNew.setEnabled(!term);
        vertexCountChoice.setEnabled(!term);
        btnToMat.setEnabled(!term);
        auto = false;
        // The timer follows the delay panel from the start.
        timer.setInterval(delayPanel.getIntValue());
        stateChanged();
    }

    /**
     * Stacks the button row above the delay control; keeping the panel in delayPanel lets
     * actionPerformed recognise it as an event source.
     */
    public Component createControlsPanel() {
        Container panel = new Panel(new GridLayout(2, 1));
        panel.add(createMainControlsPanel());
        panel.add(delayPanel = new UpDownPanel(this, "delay"));
        return panel;
    }

    // Builds a random connected digraph: first a spanning tree from vertex 1, then extra random edges.
    public void GenerateMatrix() {
        for (int i = 0; i < 8; i++) {
            dop[i] = 0;
            for (int j = 0; j < 8; j++)
                table[i][j] = 0;
        }
        // Vertex 1 (index 0) is the tree root and starts as reached.
        dop[0] = 1;
        // EdgeNumber falls in [V-1, V(V-1)-1]: for V=4, random*9+3 truncates to 3..11, below the
        // 12 possible non-loop pairs, so the later rejection loop always has a free pair left.
        EdgeNumber = (int) (Math.random() * (VertexNumber - 1) * (VertexNumber - 1) + (VertexNumber - 1));
        // Each of the V-1 tree edges joins a reached source to an unreached target, so every
        // vertex becomes reachable from vertex 1 and no pair repeats.
        for (int i = 0; i < VertexNumber - 1; i++) {
            do {
                x1 = (int) (Math.random() * (VertexNumber));
            }
            while (dop[x1] != 1);
            do {
                y1 = (int) (Math.random() * (VertexNumber));
            }
            while (dop[y1] != 0);
            table[x1][y1] = 1;
            dop[y1] = 1;
        }
        // Runs EdgeNumber+1-V times, bringing the total to exactly EdgeNumber edges, each a new
        // pair with no self-loop.
        for (int i = VertexNumber; i < EdgeNumber + 1; i++) {
            do {
                x1 = (int) (Math.random() * (VertexNumber));
                y1 = (int) (Math.random() * (VertexNumber));
            }
            while (!((x1 != y1) & (table[x1][y1] == 0)));
            table[x1][y1] = 1;
        }

    }

    /**
     * Converts matr into packed lists in lis, or, when drr is set, into fordraw while visiting
     * only the first tag cells in row-major order; tag -1 converts everything. Example: V=3, tag=5
     * visits (0,0),(0,1),(0,2),(1,0),(1,1), the same cell paintClient highlights at step 5.
     */
    public void MakeList(int matr[][], boolean drr, int tag) {
        int i = 0, k, sum = 0;
        // Clears all 8x8 entries so every row ends with a 0 terminator.
        for (i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (drr) fordraw[i][j] = 0;
                else lis[i][j] = 0;
            }
        }
        for (i = 0; i < VertexNumber; i++) {
            // k is the next free slot of row i, so targets are packed to the left in column order.
            k = 0;
            for (int j = 0; j < VertexNumber; j++) {
                // sum counts cells already visited; returning when it equals tag leaves exactly
                // tag cells processed.
                if (drr & (sum == tag)) return;
                setComment(currMessage);
                // In random-graph mode each visited cell first gets the nothing-found text, the
                // opening text at step 1 or the closing text at the last step; a found edge then
                // overrides it.
                if (drr & (!term)) {
                    currMessage = readString("nofind", "");
                    if ((tag == 1) & (!term)) currMessage = readString("beg2", "");
                    if (tag == maxSteps) currMessage = readString("fin", "");
                    setComment(currMessage);
                }
                sum++;


                if (matr[i][j] == 1) {
                    if (drr) {
                        // Stores the 1-based column as the target vertex.
                        fordraw[i][k] = j + 1;
                        if (!term) currMessage = formatMessage(readString("tec", ""), new Integer(i + 1), new Integer(j + 1));
                        if ((tag == maxSteps) & (!term)) {
                            currMessage = formatMessage(readString("tecend", ""), new Integer(i + 1), new Integer(j + 1));
                        }
                        setComment(currMessage);
                    } else lis[i][k] = j + 1;
                    k++;

                }
            }
        }


    }

    /**
     * Fills drtable from the first tag-1 entries of lis in row-major order and returns the caption
     * for the last entry added; step 1 adds none and returns the opening text. Example: tag=3 adds
     * two entries and leaves active on the second.
     */
    public String MakeMatrix(int tag) {
        int j, sum = 1;
        String s = "";
        String s1 = "";
        if (!term) s = readString("beg", "");
        for (int i = 0; i < VertexNumber; i++)
            for (j = 0; j < VertexNumber; j++) drtable[i][j] = 0;
        active[0] = -1;
        active[1] = -1;
        for (int i = 0; i < VertexNumber; i++)
            for (j = 0; j < VertexNumber; j++) {
                // sum starts at 1, so this stops after tag-1 entries; afterwards each later row
                // breaks at its first cell.
                if (tag == sum) break;
                // A 0 means row i's list has ended, so the rest of the row is skipped.
                if (lis[i][j] != 0) {
                    sum++;
                    drtable[i][lis[i][j] - 1] = 1;
                    active[0] = i;
                    active[1] = j;

                    // In the walk-through s1 stays empty, so the caption is formatted from an
                    // empty pattern.
                    if (!term) s1 = readString("find", "");
                    s = formatMessage(s1, new Integer(i + 1), new Integer(lis[i][j]));
                    // On the last step the closing caption replaces the normal one.
                    if (tag == maxSteps) {
                        s1 = readString("findend", "");
                        s = formatMessage(s1, new Integer(i + 1), new Integer(lis[i][j]));
                    }

                } else break;
            }
        return s;


    }

    private Component createMainControlsPanel() {
        Container panel = new Panel();
        // Items 3..8 map to selectedIndex+3 in the handlers.
        for (int i = 3; i < 9; i++) {
            vertexCountChoice.addItem("" + i);
        }
        panel.add(vertexCountChoice);
        panel.add(chkPractice = new Checkbox(readString("check-box", "cool!")));
        vertexCountChoice.addItemListener(this);
        chkPractice.addItemListener(this);
        panel.add(btnPrev = createButton("button-prev"));
        panel.add(btnNext = createButton("button-next"));
        panel.add(btnRestart = createButton("button-restart"));
        panel.add(btnNew = createButton("button-new"));
        panel.add(btnAuto = createButton(new String[]{"button-auto", "button-stop"}));
        panel.add(btnToMat = createButton(new String[]{"button-tomat", "button-tolist"}));


        return panel;
    }

    /**
     * The checkbox switches modes and restarts at step 1; the vertex choice regenerates the random
     * graph at the new size and keeps the current direction.
     */
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();
        if (src == chkPractice) {
            term = !term;
            auto = false;
            if (!term) VertexNumber = vertexCountChoice.getSelectedIndex() + 3;
            drawingGraph = term;
            step = 1;
            btnNew.setEnabled(!term);
            btnToMat.setEnabled(!term);
            vertexCountChoice.setEnabled(!term);
            // The walk-through restores the fixed graph and its 15 steps.
            if (term) {
                maxSteps = 15;
                VertexNumber = 7;
                EdgeNumber = 9;
                MakeList(table1, false, -1);

            } else {
                VertexNumber = vertexCountChoice.getSelectedIndex() + 3;
                // Random-graph mode always starts in the matrix-to-lists direction, so the last
                // step is the V*V-th cell.
                GenerateMatrix();
                ListToMatrix = false;
                if (ListToMatrix) maxSteps = EdgeNumber + 1;
                else maxSteps = VertexNumber * VertexNumber;

                MakeList(table, false, -1);
            }
            stateChanged();
        }
        // The choice is disabled during the walk-through, so this runs in random-graph mode.
        if (src==vertexCountChoice)
        {

            VertexNumber = vertexCountChoice.getSelectedIndex() + 3;
            GenerateMatrix();
            if (ListToMatrix) maxSteps=EdgeNumber+1;
            else maxSteps=VertexNumber*VertexNumber;
            MakeList(table, false, -1);
            step = 1;
            stateChanged();
        }
    }
    /**
     * Each control changes step or mode and ends in stateChanged so buttons and picture stay
     * consistent.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == btnNext) {
            step++;
            stateChanged();
            return;
        }
        if (src == btnPrev) {
            step--;
            stateChanged();
            return;
        }
        // Switching direction recomputes maxSteps and restarts, because steps count cells in one
        // direction and list entries in the other.
        if (src == btnToMat) {
            ListToMatrix = !ListToMatrix;
            auto = false;
            if (ListToMatrix) maxSteps = EdgeNumber + 1;
            else maxSteps = VertexNumber * VertexNumber;
            step = 1;
            stateChanged();
            return;
        }
        // A new graph keeps the current direction but needs a fresh step count, since EdgeNumber
        // changed.
        if (src == btnNew) {
            GenerateMatrix();
            MakeList(table, false, -1);
            if (ListToMatrix) maxSteps = EdgeNumber + 1;
            else maxSteps = VertexNumber * VertexNumber;
            step = 1;
            stateChanged();
            return;
        }
        if (src == btnRestart) {
            auto = false;
            step = 1;
            stateChanged();
            return;
        }
        if (src == btnAuto) {
            auto = !auto;
            if (auto) {
                timer.restart();
            }
            stateChanged();
            return;
        }
        if (src == delayPanel) {
            timer.setInterval(delayPanel.getIntValue());
            return;
        }
        // Timer ticks advance only while auto is on; stateChanged turns auto off at the last step.
        if (src == timer && auto) {
            step++;
            stateChanged();
            return;
        }
    }

    /**
     * Clamps step to maxSteps, stops auto at the last step, rebuilds lis for the walk-through
     * graph of this step, then updates the buttons and repaints.
     */
    private void stateChanged() {
        if (!term) setComment(currMessage);
        if (step > maxSteps) {
            auto = false;
            step = maxSteps;
        }
        // Stops auto on reaching the last step exactly, not only after overshooting it.
        auto &= step != maxSteps;

        // Steps 1 to 9 show table1 with 7 vertices, steps 10 to 15 show table2 with 6, except
        // table3 at step 13; lis must follow because DrawEdges draws from it.
        if (term) {
            if (step < 10) {
                VertexNumber = 7;
                MakeList(table1, false, -1);
            } else {
                VertexNumber = 6;
                if (step == 13) MakeList(table3, false, -1);
                else MakeList(table2, false, -1);
            }
            if (step != 0) setComment(comm[step - 1]);

        }
        btnAuto.setState(auto ? 1 : 0);
        // Auto is disabled on the last step, where nothing is left to play.
        btnAuto.setEnabled(step != maxSteps);
        btnToMat.setState(ListToMatrix ? 1 : 0);
        btnPrev.setEnabled(step > 1 && !auto);
        btnNext.setEnabled(step < maxSteps && !auto);
        repaint();
    }

    /**
     * Word-wraps str to Width using the font's metrics, treats the token $n as a forced break, and
     * draws each line centred horizontally, the block centred vertically in the box. str needs at
     * least one token: the first nextToken call is unconditional, and StringTokenizer throws
     * NoSuchElementException when none is left.
     */
    public void FormatStr(Graphics g, int xx, int yy, int Width, int Height, String str) {
        FontMetrics fm = g.getFontMetrics(g.getFont());
        StringTokenizer st = new StringTokenizer(str);
        StringBuffer[] s = new StringBuffer[10];
        for (int i = 0; i < 10; i++) {
            s[i] = new StringBuffer();
            s[i].ensureCapacity(100);
        }
        StringBuffer word = new StringBuffer();
        int l = 0;
        s[l].append(st.nextToken());
        while (st.hasMoreTokens()) {
            word = new StringBuffer(st.nextToken());
            if ("$n".equals(""+word)) {
                l++;
                if (st.hasMoreTokens()) {
                    word = new StringBuffer(st.nextToken());
                    s[l].append(word.toString());
                    continue;
                } else break;
            }
            // A word that would overflow starts a new line, and that line's buffer is replaced by
            // the word itself.
            if (fm.stringWidth(s[l] + " " + word) <= Width)
                s[l].append(" " + word.toString());
            else {
                l++;
                if (l == 10) break;
                s[l] = word;
            }
        }
        int h = fm.getHeight();
        // Baseline of the first line: with Height 20, font height 15, descent 3 and one line,
        // (20-15)/2+15-3 = 14 below yy.
        int yy1 = (Height - h * (l + 1)) / 2 + h - fm.getDescent();
        for (int i = 0; i < l + 1; i++) {
            int Width1 = fm.stringWidth(s[i].toString());
            g.drawString(s[i].toString(), xx + (Width - Width1) / 2, i * h + yy1 + yy);
        }
    }

    /**
     * Draws row i as a numbered header box followed by one box per nonzero entry of fordraw (drr)
     * or lis, stopping at the first 0 or after VertexNumber entries. Connectors join consecutive
     * entries but not the header to the first entry, because xx still equals b on the first pass.
     */
    public void DrawList(Graphics g, int xx, int yy, int Width, int Height, int d, int fullW, int i, int tag, boolean drr) {
        g.drawRect(xx, yy, Width, Height);
        FormatStr(g, xx, yy, Width, Height, "" + (i + 1));
        int k = 0;
        int b = xx;
        int flag;
        int mir;
        if (drr) mir = fordraw[i][k];
        else mir = lis[i][k];
        if (mir == 0) flag = 0;
        else flag = 1;
        while (flag != 0) {
            if (xx > b) g.drawLine(xx + Width, yy + Height / 2, xx + Width + d, yy + Height / 2);
            xx += d + Width;


            // Outside partial drawing, the entry at active is outlined in the highlight colour,
            // marking the edge MakeMatrix added last.
            if ((i == active[0]) & (k == active[1]) & !drr)
                g.setColor(readColor("aktiv", 0xff0000));
            g.drawRect(xx, yy, Width, Height);
            FormatStr(g, xx, yy, Width, Height, "" + mir);
            g.setColor(Color.black);
            k++;
            if (k >= VertexNumber) break;
            if (drr) mir = fordraw[i][k];
            else mir = lis[i][k];

            if (mir == 0) flag = 0;
            else flag = 1;

        }
    }

    /**
     * Draws one matrix cell with its value; col fills it pink with a highlight border, otherwise
     * the caller's current colour is used, which lets paintClient outline a cell by setting the
     * colour first.
     */
    public void DrawCell(Graphics g, int xx, int yy, int Width, int Height, int mir, boolean col) {
        if (col) {
            g.setColor(Color.pink);
            g.fillRect(xx, yy, Width, Height);
            g.setColor(readColor("aktiv", 0xff0000));
            g.drawRect(xx, yy, Width, Height);
            FormatStr(g, xx, yy, Width, Height, "" + mir);
            g.setColor(Color.black);
        } else {
            g.drawRect(xx, yy, Width, Height);
            FormatStr(g, xx, yy, Width, Height, "" + mir);
        }

    }

    /**
     * Places vertex i at angle i*2π/V around the box centre with radius y/(1-ecc*cos²), which
     * gives height/2 straight up and down and x²/y at the sides. For the 250x200 box from
     * paintClient: x=125, y=100, ecc=0.36, so vertex 1 lies 156.25 px right of centre at (411,
     * 160); further vertices move downward first, as screen y grows down.
     */
    public void GenerateVertexCoord(int xx, int yy, int width, int height) {
        double phi = (2 * Math.PI) / VertexNumber, x = 0, y = 0, r = 0, ecc, ro;
        x = width / 2.0;
        y = height / 2.0;
        ecc = 1 - y * y / (x * x);
        coord = new int[2][VertexNumber];
        for (int i = 0; i < VertexNumber; i++) {
            ro = phi * i;
            r = y / (1 - ecc * Math.pow(Math.cos(ro), 2));
            coord[0][i] = (int) Math.round(xx + x + r * Math.cos(ro));
            coord[1][i] = (int) Math.round(yy + y + r * Math.sin(ro));
        }
    }

    /**
     * Draws edges first, then covers their ends with background-filled circles of radius rx, ry so
     * lines seem to stop at the outline; outline colours depend on walk-through steps and 0-based
     * vertex indices, so i == 4 is vertex 5.
     */
    public void DrawGraph(Graphics g, int rx, int ry, int width, boolean drr) {
        DrawEdges(g, 10d, 10d, 10d, Math.PI / 12d, 1, drr);
        for (int i = 0; i < VertexNumber; i++) {
            g.setColor(this.getBackground());
            g.fillOval(coord[0][i] - rx, coord[1][i] - ry, 2 * rx, 2 * ry);
            g.setColor(Color.black);
            if (((step == 3) && (i == 4)) || ((step == 4) && (i == 4)) || ((step == 5) && ((i == 0) || (i == 2))) || ((step == 6) && ((i == 0) || (i == 2))) || ((step == 8) && ((i == 1) || (i == 2) || (i == 3) || (i == 4)) || (step == 9) && ((i == 6) || (i == 2) || (i == 3) || (i == 4))))
                g.setColor(readColor("aktiv", 0xff0000));
            // These later colour choices override the highlight colour for the listed vertices at
            // steps 12 and 13.
            if (step == 13 && ((i == 2) || (i == 3) || (i == 4))) g.setColor(Color.blue);
            if ((step == 12 && i == 4) || ((step == 13) && ((i == 1) || (i == 0) || (i == 5)))) g.setColor(Color.magenta);
            g.drawOval(coord[0][i] - rx, coord[1][i] - ry, 2 * rx, 2 * ry);
            g.setColor(Color.black);
            FormatStr(g, coord[0][i] - rx, coord[1][i] - ry, 2 * rx, 2 * ry, "" + (i + 1));
        }
    }

    /**
     * Cells grow by 25 px in width and 28 px in height for each vertex below 6, and shrink for
     * more; with clientWidth 600 and V=3 the width is (300-50-75)/3 = 58.
     */
    public void Mastab() {
        CellWidth = (clientWidth / 2 - 50 - (6 - VertexNumber) * 25) / VertexNumber;
        CellHeight = (clientHeight - 90 - (6 - VertexNumber) * 28) / VertexNumber;
    }

    /**
     * Draws every edge in lis between vertex centres; when oriented, adds an arrowhead whose tip
     * sits ro short of the target centre and whose barbs end nconc behind it, nconc*sin(phi) to
     * either side. With DrawGraph's values a=b=10, so ro is exactly 10, and phi=π/12 puts the
     * barbs about 2.6 px off the line.
     */
    public void DrawEdges(Graphics g, double a, double b, double nconc, double phi, int width, boolean oriented) {
        int i1 = 0;
        for (int i = 0; i < VertexNumber; i++)
            for (int j = 0; j < VertexNumber; j++) {
                // A 0 entry gives i1 = -1, the end of row i's list.
                i1 = lis[i][j] - 1;
                if ((step == 3) && (i == 0) && (i1 + 1 == 5)) g.setColor(readColor("aktiv", 0xff0000));
                if (((step == 4) && (i == 4) && (i1 + 1 == 6)) || ((step == 4) && (i == 4) && (i1 + 1 == 7)) || ((step == 4) && (i == 4) && (i1 + 1 == 4)))
                    g.setColor(Color.blue);
                if (i1 == -1) {
                    break;
                }
                double x1 = coord[0][i], y1 = coord[1][i], x2 = coord[0][i1], y2 = coord[1][i1];

                if (oriented) {
                    int[] sig = new int[2];
                    double xx, yy;
                    // sig holds the signs of dx and dy; a zero difference counts as positive.
                    if (x2 - x1 < 0) sig[0] = -1;
                    else sig[0] = 1;
                    if (y2 - y1 < 0) sig[1] = -1;
                    else sig[1] = 1;

                    // Vertical edge: the tip is b above or below the target, and the barbs end
                    // nconc*cos(phi), about 9.7 px, behind it.
                    if (x2 - x1 == 0) {
                        double xlin3, xlin4, ylin3, ylin4;
                        xlin3 = (x2 + x1) / 2d;
                        ylin3 = y2 - sig[1] * b;

                        xlin4 = x2 + nconc * Math.sin(phi);
                        xx = x2 - nconc * Math.sin(phi);
                        ylin4 = ylin3 - sig[1] * nconc * Math.cos(phi);

                        yy = ylin4;

                        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
                        g.drawLine((int) xlin3, (int) ylin3, (int) xlin4, (int) ylin4);
                        g.drawLine((int) xlin3, (int) ylin3, (int) xx, (int) yy);
                    } else {

                        // Phi0 is the acute angle between the edge and the horizontal; each sign
                        // case then yields Phi2, the edge direction with y counted upward, and the
                        // tip (rx, ry), backed off ro from the target toward the source.
                        double Phi0 = Math.abs(Math.atan((y2 - y1) / (x2 - x1)));
                        if ((sig[0] == -1) && (sig[1] == -1)) {
                            Phi0 = Math.PI - Phi0;
                        }
                        double Phi = 0;
                        if ((sig[0] == -1) && (sig[1] == 1)) Phi = Phi0;
                        if ((sig[0] == 1) && (sig[1] == -1)) Phi = Phi0 - Math.PI;
                        if ((sig[0] == 1) && (sig[1] == 1)) Phi = Math.PI - Phi0;
                        if (((sig[0] == -1) && (sig[1] == -1))) Phi = Math.PI - Phi0;
                        double ro = b / (1 - (1 - b * b / (a * a)) * Math.pow(Math.cos(Phi), 2));
                        double Phi2 = 0, rx = 0, ry = 0;
                        if ((sig[0] == 1) && (sig[1] == -1)) {
                            Phi2 = Phi0;
                            rx = x2 - ro * Math.cos(Math.PI - Math.abs(Phi));
                            ry = y2 + ro * Math.sin(Math.PI - Math.abs(Phi));
                        }
                        if ((sig[0] == 1) && (sig[1] == 1)) {
                            Phi2 = -Phi0;
                            rx = x2 - ro * Math.cos(Math.PI - Math.abs(Phi));
                            ry = y2 - ro * Math.sin(Math.PI - Math.abs(Phi));
                        }
                        if ((sig[0] == -1) && (sig[1] == -1)) {
                            Phi2 = Phi0;
                            rx = x2 + ro * Math.cos(Math.abs(Phi));
                            ry = y2 + ro * Math.sin(Math.abs(Phi));
                        }
                        if ((sig[0] == -1) && (sig[1] == 1)) {
                            Phi2 = Phi0 - Math.PI;
                            rx = x2 + ro * Math.cos(Math.abs(Phi));
                            ry = y2 - ro * Math.sin(Math.abs(Phi));
                        }
                        // bell is the distance from the source to the barb base, nconc short of
                        // the tip; each barb end is (bell, ±nconc*sin(phi)) rotated by Phi2 about
                        // the source.
                        double bell = Math.sqrt((rx - x1) * (rx - x1) + (ry - y1) * (ry - y1)) - nconc;
                        double nr1 = -nconc * Math.sin(phi);
                        double nr2 = -nr1;
                        double x12 = bell * Math.cos(Phi2) + nr1 * Math.sin(Phi2);
                        x12 = x12 + x1;
                        double y12 = nr1 * Math.cos(Phi2);

                        y12 = y12 - bell * Math.sin(Phi2) + y1;
                        double x22 = bell * Math.cos(Phi2) + nr2 * Math.sin(Phi2);
                        x22 = x22 + x1;
                        double y22 = nr2 * Math.cos(Phi2);
                        y22 = y22 - bell * Math.sin(Phi2) + y1;
                        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
                        g.drawLine((int) rx, (int) ry, (int) x12, (int) y12);
                        g.drawLine((int) rx, (int) ry, (int) x22, (int) y22);
                    }
                } else {
                    g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
                }
                // Resets the colour so a step highlight affects only its own edge.
                g.setColor(Color.black);
            }
    }

    /**
     * Builds the lists (partial, up to tag cells, when skip; complete otherwise) and draws one row
     * per vertex in the right half. The x offset centres a full row of V boxes plus V-1 gaps of
     * width/2 within that half, and rows are stacked 5 px apart, centred vertically.
     */
    public void DrawAllLists(Graphics g, int tag, boolean skip) {
        int height = 0, width = 0;
        height = (clientHeight - 100 - (VertexNumber - 1) * 5 - (5 - VertexNumber) * 23) / VertexNumber;
        width = (clientWidth - 60 - (5 - VertexNumber) * 13) / (VertexNumber * 3 - 1);
        if (skip) MakeList(table, true, tag);
        else MakeList(table, false, -1);
        for (int i = 0; i < VertexNumber; i++)
            DrawList(g, (clientWidth / 2 - width * (VertexNumber - 1) / 2 - VertexNumber * width) / 2 + clientWidth / 2,
                    (clientHeight - height * VertexNumber - (VertexNumber - 1) * 5) / 2 + height * i + 5 * i,
                    width, height, width / 2, height, i, tag, skip);
    }

    public void paintClient(Graphics g) {

        String tmp = formatMessage(message, new Integer(step));
        FontMetrics fm = g.getFontMetrics();
        int x = (clientWidth - fm.stringWidth(tmp)) / 2;
        int y = (clientHeight - fm.getHeight()) / 2;
        boolean col = false;
        Mastab();


        // Random-graph mode draws a matrix on the left and lists on the right; the walk-through
        // draws the graph instead.
        if (!drawingGraph) {


            if (!ListToMatrix) {

                // The partial lists match the matrix cells visited so far.
                DrawAllLists(g, step, true);
                for (int i = 0; i < VertexNumber; i++)
                    for (int j = 0; j < VertexNumber; j++) {

                        DrawCell(g, (clientWidth / 2 - VertexNumber * CellWidth) / 2 + CellWidth * (j),
                                (clientHeight - CellHeight * VertexNumber) / 2 + CellHeight * i, CellWidth, CellHeight, table[i][j], false);
                    }
                // Counts down from step to reach the step-th cell in row-major order and redraws
                // it in the highlight colour, filled when it holds a 1; the return skips the
                // remaining cells, which the previous loop already drew.
                int sum = step;

                for (int i = 0; i < VertexNumber; i++)
                    for (int j = 0; j < VertexNumber; j++) {
                        sum--;
                        if (sum == 0) {
                            if (table[i][j] == 1) col = true;

                            g.setColor(readColor("aktiv", 0xff0000));
                            DrawCell(g, (clientWidth / 2 - VertexNumber * CellWidth) / 2 + CellWidth * (j),
                                    (clientHeight - CellHeight * VertexNumber) / 2 + CellHeight * i, CellWidth, CellHeight, table[i][j], col);
                            g.setColor(Color.black);
                            col = false;
                            return;
                        } else
                            DrawCell(g, (clientWidth / 2 - VertexNumber * CellWidth) / 2 + CellWidth * (j),
                                    (clientHeight - CellHeight * VertexNumber) / 2 + CellHeight * i, CellWidth, CellHeight, table[i][j], col);
                    }
                return;
            }

            if (ListToMatrix) {
                // MakeMatrix runs first so active and drtable match the step before the full lists
                // and matrix are drawn.
                currMessage = MakeMatrix(step);
                DrawAllLists(g, -1, false);
                setComment(currMessage);

                // The indices are swapped: i is the column, j the row. The cell of the last added
                // edge is highlighted, and && keeps lis from being read with active[0] = -1 at
                // step 1.
                for (int i = 0; i < VertexNumber; i++)
                    for (int j = 0; j < VertexNumber; j++) {
                        if ((j == active[0]) && (lis[active[0]][active[1]] - 1 == i)) col = true;
                        else col = false;
                        DrawCell(g, (clientWidth / 2 - VertexNumber * CellWidth) / 2 + CellWidth * (i),
                                (clientHeight - CellHeight * VertexNumber) / 2 + CellHeight * j, CellWidth, CellHeight, drtable[j][i], col);

                    }
                return;
            }
        } else {
            if (step != 0) setComment(comm[step - 1]);
            // Arrowheads appear on steps 1 and 3 to 8; step 2 and steps from 9 on draw plain
            // lines.
            boolean drr = false;
            if ((step == 2) || (step >= 9)) drr = false;
            else drr = true;
            GenerateVertexCoord(130, 60, 250, 200);
            if (step == 12) {
                g.setColor(readColor("aktiv", 0xff0000));
                g.drawLine(coord[0][2], coord[1][2], coord[0][4], coord[1][4]);
                g.setColor(Color.black);
            }
            if (step == 7) {
                g.setColor(readColor("aktiv", 0xff0000));

                // Step 7 draws a red loop above vertex 5: an arc, lines back down to its circle,
                // and two strokes meeting at the circle's top like an arrowhead.
                g.drawArc(coord[0][4] - 10, coord[1][4] - 50, 17, 17, 0, 180);
                g.drawLine(coord[0][4] + 7, coord[1][4] - 50 + 6, coord[0][4] + 3, coord[1][4] - 7);
                g.drawLine(coord[0][4] - 10, coord[1][4] - 50 + 6, coord[0][4] - 3, coord[1][4] - 7);
                g.drawLine(coord[0][4], coord[1][4] - 20, coord[0][4] - 3, coord[1][4] - 7);
                g.drawLine(coord[0][4] - 10, coord[1][4] - 20 + 3, coord[0][4] - 3, coord[1][4] - 7);

                g.setColor(Color.black);
            }
            if (step == 13) {
                g.setColor(readColor("aktiv", 0xff0000));
                // Step 13 adds a red line offset 50 px to the right, running beside vertices 3 and
                // 5.
                g.drawLine(coord[0][2] + 50, coord[1][2] + 20, coord[0][4] + 50, coord[1][4] - 20);
                g.setColor(Color.black);
            }
            DrawGraph(g, 11, 11, 1, drr);


        }
    }
}
