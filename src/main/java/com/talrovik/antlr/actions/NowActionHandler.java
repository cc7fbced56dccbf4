/*
 * The "now" action gives the current time in epoch milliseconds as a Long. Validation ignores its
 * arguments and reports the Long "dateTime" type, so PlusNode and MinusNode accept it.
 */
package com.talrovik.antlr.actions;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

import java.util.List;

public class NowActionHandler implements ActionHandler<Long> {

    @Override
    public ResultType validate(ApplicationContext context, List<ResultType> arguments) {
        return new ResultType(Long.class, "dateTime");
    }

    @Override
    public Long execute(ApplicationContext context, List<Object> arguments) {
        return System.currentTimeMillis();
    }
}
