/*
 * Holds the single shared table of PDF content operators. It maps each trimmed operator name to a
 * PdfOp that carries the name, its operand count and the action object run for it. The private
 * constructor fills the table once, on the first call to getInstance. PdfOpParser reads the table
 * to register operator names with its tokenizer, and PdfOpStack uses the operand count to decide
 * whether to pop an argument.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Hashtable;

public class PdfOps
{
    private static PdfOps instance;

    /**
     * Synchronized, so threads racing on the first call share one instance and the table is built
     * only once.
     */
    public static synchronized PdfOps getInstance()
    {
        if (instance == null)
        {
            instance = new PdfOps();
        }
        return instance;
    }

    /**
     * Keyed by trimmed name and filled only by the constructor.
     */
    Hashtable ops = new Hashtable();

    public PdfOp getOp(String name)
    {
        // Trims the name the same way register does, so " x" and "x" find the same operator.
        return (PdfOp) ops.get(name.trim());
    }

    private void register(PdfOp op)
    {
        // A second registration under the same trimmed name replaces the first one.
        ops.put(op.name.trim(), op);
    }

    private PdfOps()
    {
        // The operand counts used here are 0, 1, 2, 3, 4 and 6. PdfOpStack only checks whether a
        // count is above zero.
        register(new PdfOp(rf.c, 0, new ic()));
        register(new PdfOp(rf.d, 0, new hc()));
        register(new PdfOp(rf.e, 0, new oc()));
        register(new PdfOp(rf.f, 0, new mc()));
        register(new PdfOp(rf.g, 2, new gd()));
        register(new PdfOp(rf.h, 1, new jd()));
        register(new PdfOp(rf.i, 0, new hd()));
        register(new PdfOp(rf.j, 0, new bc()));
        register(new PdfOp(rf.k, 0, new kd()));
        register(new PdfOp(rf.l, 6, new fc()));
        register(new PdfOp(rf.m, 6, new ec()));
        register(new PdfOp(rf.n, 1, new ce()));
        register(new PdfOp(rf.o, 1, new de()));

        // The count of 2 fits the dash case in PdfOpStack, which pops the phase value and then the
        // array below it.
        register(new PdfOp(rf.p, 2, new SetDashAction()));
        register(new PdfOp(rf.q, 2, new rd()));
        register(new PdfOp(rf.r, 6, new ld()));
        register(new PdfOp(rf.s, 1, new kc()));
        register(new PdfOp(rf.t, 2, new md()));
        register(new PdfOp(rf.u, 0, new od()));
        register(new PdfOp(rf.v, 0, new nd()));
        register(new PdfOp(rf.w, 0, new wc()));
        register(new PdfOp(rf.x, 0, new pd()));
        register(new PdfOp(rf.y, 0, new nc()));
        // These two names use separate instances of the same action class, nc, as rf.qb and rf.ub
        // do with td.
        register(new PdfOp(rf.z, 0, new nc()));
        register(new PdfOp(rf.A, 0, new lc()));
        register(new PdfOp(rf.B, 1, new he()));
        register(new PdfOp(rf.C, 1, new ie()));
        register(new PdfOp(rf.D, 1, new fe()));
        register(new PdfOp(rf.E, 0, new dc()));
        register(new PdfOp(rf.F, 1, new ge()));
        register(new PdfOp(rf.G, 0, new id()));
        register(new PdfOp(rf.H, 1, new le()));
        register(new PdfOp(rf.I, 1, new ke()));

        register(new PdfOp(rf.J, 4, new wd()));
        register(new PdfOp(rf.K, 4, new xd()));
        register(new PdfOp(rf.L, 2, new ad()));
        register(new PdfOp(rf.M, 2, new ed()));
        register(new PdfOp(rf.N, 1, new ne()));
        register(new PdfOp(rf.O, 1, new qd()));
        register(new PdfOp(rf.P, 0, new BeginPathAction()));
        register(new PdfOp(rf.Q, 0, new zc()));
        register(new PdfOp(rf.R, 0, new yc()));
        register(new PdfOp(rf.S, 4, new ac()));
        register(new PdfOp(rf.T, 3, new oe()));
        register(new PdfOp(rf.U, 3, new pe()));
        register(new PdfOp(rf.V, 1, new sd()));
        register(new PdfOp(rf.W, 0, new jc()));
        register(new PdfOp(rf.X, 0, new EndTextAction()));
        register(new PdfOp(rf.Y, 1, new yd()));
        register(new PdfOp(rf.Z, 1, new zd()));
        register(new PdfOp(rf.ab, 1, new ae()));
        register(new PdfOp(rf.bb, 1, new be()));
        register(new PdfOp(rf.cb, 1, new pc()));
        register(new PdfOp(rf.db, 0, new bd()));
        register(new PdfOp(rf.eb, 1, new vd()));
        register(new PdfOp(rf.fb, 2, new cd()));
        register(new PdfOp(rf.gb, 2, new dd()));
        register(new PdfOp(rf.hb, 2, new ud()));

        register(new PdfOp(rf.ib, 1, new qc()));
        register(new PdfOp(rf.jb, 1, new sc()));
        register(new PdfOp(rf.kb, 1, new qe()));
        register(new PdfOp(rf.lb, 6, new re()));
        register(new PdfOp(rf.mb, 1, new se()));
        register(new PdfOp(rf.nb, 1, new te()));
        register(new PdfOp(rf.ob, 1, new ue()));
        register(new PdfOp(rf.pb, 1, new je()));
        register(new PdfOp(rf.qb, 4, new td()));
        register(new PdfOp(rf.rb, 1, new me()));
        register(new PdfOp(rf.sb, 0, new cc()));
        register(new PdfOp(rf.tb, 0, new xc()));
        register(new PdfOp(rf.ub, 4, new td()));
        register(new PdfOp(rf.vb, 1, new tc()));
        register(new PdfOp(rf.wb, 1, new rc()));
    }
}
