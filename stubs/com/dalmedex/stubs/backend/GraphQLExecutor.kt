/*
 * Part of a stand-in for the app's GraphQL backend (the real backend also commands gates and
 * barriers, so it is not rebuilt). This file reads the query document that Apollo sends with each
 * request and answers exactly the fields it selects, taken from the stand-in's in-memory state.
 */
package com.dalmedex.stubs.backend

/** An error as the repositories read it: message, and extensions.code. */
class GqlError(message: String, val code: String?, val extensions: Map<String, Any?> = emptyMap()) : Exception(message)

/** A root field of Query or Mutation. */
typealias Resolver = Call.(args: Map<String, Any?>) -> Any?

/** A field of an object type whose value is worked out from the state rather than stored. */
typealias FieldFn = Call.(obj: MutableMap<String, Any?>, args: Map<String, Any?>) -> Any?

/** What the stand-in answers: root fields by name, computed fields by type and name. */
class Schema {
    val fields = HashMap<String, Resolver>()
    val computed = HashMap<String, HashMap<String, FieldFn>>()
    /** Interfaces and unions that a concrete type belongs to, for fragments on abstract types. */
    val supertypes = HashMap<String, Set<String>>()

    fun field(name: String, resolver: Resolver) { fields[name] = resolver }
    fun computed(type: String, name: String, fn: FieldFn) { computed.getOrPut(type) { HashMap() }[name] = fn }
}

/** One request: the state, the caller's session key, and request-scoped notes. */
class Call(val state: BackendState, val sessionKey: String?) {
    val notes = HashMap<String, Any?>()

    fun user(): MutableMap<String, Any?> =
        state.userForSessionKey(sessionKey) ?: throw GqlError("User is not authenticated", "UNAUTHENTICATED")
}

internal class Var(val name: String)
internal class Dir(val name: String, val args: Map<String, Any?>)
internal sealed class Sel
internal class FieldSel(val key: String, val name: String, val args: Map<String, Any?>, val dirs: List<Dir>, val sels: List<Sel>?) : Sel()
internal class SpreadSel(val name: String, val dirs: List<Dir>) : Sel()
internal class InlineSel(val type: String?, val dirs: List<Dir>, val sels: List<Sel>) : Sel()
internal class OperationDef(val kind: String, val name: String?, val sels: List<Sel>)
internal class Document(val operations: List<OperationDef>, val fragments: Map<String, Pair<String, List<Sel>>>)

/** Reads the executable part of a GraphQL document: operations, fragments, arguments, directives. */
internal class DocumentParser(src: String) {
    private val toks = ArrayList<Pair<Char, String>>()
    private var i = 0

    init {
        var p = 0
        while (p < src.length) {
            val c = src[p]
            when {
                c.isWhitespace() || c == ',' -> p++
                c == '#' -> while (p < src.length && src[p] != '\n') p++
                c == '.' -> { toks += 'p' to "..."; p += 3 }
                c in "{}()[]:!$=@|&" -> { toks += 'p' to c.toString(); p++ }
                c == '"' -> {
                    val sb = StringBuilder(); p++
                    while (src[p] != '"') {
                        if (src[p] == '\\') {
                            p++
                            sb.append(when (src[p]) {
                                'n' -> '\n'; 't' -> '\t'; 'r' -> '\r'
                                'u' -> src.substring(p + 1, p + 5).toInt(16).toChar().also { p += 4 }
                                else -> src[p]
                            })
                        } else sb.append(src[p])
                        p++
                    }
                    p++
                    toks += 's' to sb.toString()
                }
                c == '-' || c.isDigit() -> {
                    val start = p++
                    while (p < src.length && (src[p].isDigit() || src[p] in ".eE+-")) p++
                    toks += 'i' to src.substring(start, p)
                }
                c.isLetter() || c == '_' -> {
                    val start = p
                    while (p < src.length && (src[p].isLetterOrDigit() || src[p] == '_')) p++
                    toks += 'n' to src.substring(start, p)
                }
                else -> throw GqlError("Syntax Error: Unexpected character \"$c\".", "GRAPHQL_PARSE_FAILED")
            }
        }
    }

    private fun peek(t: String) = i < toks.size && toks[i].first != 's' && toks[i].second == t
    private fun next(): String = if (i < toks.size) toks[i++].second else throw GqlError("Syntax Error: Unexpected <EOF>.", "GRAPHQL_PARSE_FAILED")
    private fun expect(t: String) { val n = next(); if (n != t) throw GqlError("Syntax Error: Expected \"$t\", found \"$n\".", "GRAPHQL_PARSE_FAILED") }

    fun document(): Document {
        val ops = ArrayList<OperationDef>()
        val frags = HashMap<String, Pair<String, List<Sel>>>()
        while (i < toks.size) {
            if (peek("{")) { ops += OperationDef("query", null, selections()); continue }
            val kind = next()
            if (kind == "fragment") {
                val name = next(); expect("on"); val type = next(); directives()
                frags[name] = type to selections()
            } else {
                val name = if (peek("(") || peek("{") || peek("@")) null else next()
                // Variable definitions are skipped without being read, so a default value declared
                // there never applies and an absent variable resolves to null or drops the
                // argument; a server following the GraphQL specification uses the declared
                // default.
                if (peek("(")) { var depth = 0; do { val t = next(); if (t == "(") depth++ else if (t == ")") depth-- } while (depth > 0) }
                directives()
                ops += OperationDef(kind, name, selections())
            }
        }
        return Document(ops, frags)
    }

    private fun selections(): List<Sel> {
        expect("{")
        val out = ArrayList<Sel>()
        while (!peek("}")) out += selection()
        i++
        return out
    }

    private fun selection(): Sel {
        if (peek("...")) {
            i++
            if (peek("on")) { i++; val type = next(); return InlineSel(type, directives(), selections()) }
            if (peek("{") || peek("@")) return InlineSel(null, directives(), selections())
            return SpreadSel(next(), directives())
        }
        val key = next()
        var name = key
        if (peek(":")) { i++; name = next() }
        val args = if (peek("(")) arguments() else emptyMap()
        val dirs = directives()
        return FieldSel(key, name, args, dirs, if (peek("{")) selections() else null)
    }

    private fun arguments(): Map<String, Any?> {
        expect("(")
        val m = LinkedHashMap<String, Any?>()
        while (!peek(")")) { val k = next(); expect(":"); m[k] = value() }
        i++
        return m
    }

    private fun directives(): List<Dir> {
        val out = ArrayList<Dir>()
        while (peek("@")) { i++; val n = next(); out += Dir(n, if (peek("(")) arguments() else emptyMap()) }
        return out
    }

    private fun value(): Any? {
        val (kind, t) = toks[i++]
        return when {
            kind == 's' -> t
            kind == 'i' -> if (t.any { it in ".eE" }) t.toDouble() else t.toLong()
            t == "$" -> Var(next())
            t == "[" -> ArrayList<Any?>().also { while (!peek("]")) it += value(); i++ }
            t == "{" -> LinkedHashMap<String, Any?>().also { while (!peek("}")) { val k = next(); expect(":"); it[k] = value() }; i++ }
            t == "true" -> true
            t == "false" -> false
            t == "null" -> null
            else -> t
        }
    }
}

/**
 * Runs one operation of a document against the schema. Each selected field is taken from the
 * object's computed fields, else from the object itself; `__typename` from the object's own
 * `__typename`, else the type of the fragment that selects on it, else the field's name.
 */
internal class Executor(private val doc: Document, private val vars: Map<String, Any?>, private val schema: Schema, private val call: Call) {

    fun run(operationName: String?): Map<String, Any?> {
        // With no operation name, the first operation is run even when the document holds several;
        // the GraphQL specification requires an error in that case.
        val op = doc.operations.firstOrNull { operationName == null || it.name == operationName }
            ?: throw GqlError("Unknown operation named \"$operationName\".", "GRAPHQL_VALIDATION_FAILED")
        val out = LinkedHashMap<String, Any?>()
        // Any kind other than mutation, subscriptions included, is run once against the Query
        // fields.
        project(null, op.sels, if (op.kind == "mutation") "Mutation" else "Query", out)
        return out
    }

    private fun project(obj: MutableMap<String, Any?>?, sels: List<Sel>, type: String, out: MutableMap<String, Any?>) {
        for (s in sels) {
            when (s) {
                is FieldSel -> if (included(s.dirs)) {
                    val v = if (s.name == "__typename") type else complete(value(obj, type, s), s.sels, s.name)
                    out[s.key] = merge(out[s.key], v)
                }
                is SpreadSel -> if (included(s.dirs)) {
                    val (cond, fs) = doc.fragments[s.name] ?: throw GqlError("Unknown fragment \"${s.name}\".", "GRAPHQL_VALIDATION_FAILED")
                    if (applies(obj, type, cond)) project(obj, fs, type, out)
                }
                is InlineSel -> if (included(s.dirs) && (s.type == null || applies(obj, type, s.type))) project(obj, s.sels, type, out)
            }
        }
    }

    private fun value(obj: MutableMap<String, Any?>?, type: String, f: FieldSel): Any? {
        val args = resolve(f.args) as Map<String, Any?>
        if (obj == null) {
            val resolver = schema.fields[f.name]
                ?: throw GqlError("Cannot query field \"${f.name}\" on type \"$type\".", "GRAPHQL_VALIDATION_FAILED")
            return call.resolver(args)
        }
        val fn = schema.computed[type]?.get(f.name)
        // An unknown field on an object type gives null instead of a validation error as in a
        // specification-compliant server.
        return if (fn != null) call.fn(obj, args) else obj[f.name]
    }

    @Suppress("UNCHECKED_CAST")
    private fun complete(v: Any?, sels: List<Sel>?, fieldName: String): Any? = when {
        v == null -> null
        v is List<*> -> v.map { complete(it, sels, fieldName) }
        sels == null -> if (v is Enum<*>) v.name else v
        v is MutableMap<*, *> -> {
            val obj = v as MutableMap<String, Any?>
            LinkedHashMap<String, Any?>().also { project(obj, sels, typeOf(obj, sels, fieldName), it) }
        }
        else -> throw GqlError("Field \"$fieldName\" of an object type has a scalar value.", "INTERNAL_SERVER_ERROR")
    }

    private fun typeOf(obj: Map<String, Any?>, sels: List<Sel>, fieldName: String): String {
        (obj["__typename"] as? String)?.let { return it }
        for (s in sels) {
            if (s is SpreadSel) doc.fragments[s.name]?.let { return it.first }
            if (s is InlineSel && s.type != null) return s.type
        }
        // When neither the object nor a fragment names the type, it is guessed from the field
        // name, where a real server takes it from the schema: "getUsers" gives "Users" and then
        // "User", while "address" stays "Address" because it ends in "ss".
        val name = fieldName.removePrefix("get").replaceFirstChar { it.uppercaseChar() }
        return if (name.endsWith("s") && !name.endsWith("ss")) name.dropLast(1) else name
    }

    /**
     * An object without its own __typename matches every fragment condition, whereas a real server
     * applies only fragments whose type fits.
     */
    private fun applies(obj: Map<String, Any?>?, type: String, cond: String) =
        cond == type || obj?.get("__typename") == null || schema.supertypes[type]?.contains(cond) == true

    /**
     * Directives other than include and skip are ignored here; the specification rejects undefined
     * directives at validation.
     */
    private fun included(dirs: List<Dir>) = dirs.all {
        when (it.name) {
            "include" -> resolve(it.args["if"]) == true
            "skip" -> resolve(it.args["if"]) != true
            else -> true
        }
    }

    /** Replaces variables with their values; an argument or input field bound to an absent variable is left out. */
    private fun resolve(v: Any?): Any? = when (v) {
        is Var -> vars[v.name]
        is List<*> -> v.map { resolve(it) }
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
            v.forEach { (k, x) -> if (x !is Var || vars.containsKey(x.name)) m[k as String] = resolve(x) }
        }
        else -> v
    }

    @Suppress("UNCHECKED_CAST")
    private fun merge(old: Any?, new: Any?): Any? = when {
        old is MutableMap<*, *> && new is Map<*, *> -> (old as MutableMap<String, Any?>).also { o -> new.forEach { (k, x) -> o[k as String] = merge(o[k], x) } }
        old is List<*> && new is List<*> && old.size == new.size -> old.indices.map { merge(old[it], new[it]) }
        else -> new
    }
}
